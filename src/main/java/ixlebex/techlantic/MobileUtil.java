/*
 * The app's shared static helper. It keeps the process-wide screen state (the resumed activity,
 * the current calendar object, loader settings and a store of objects handed between screens),
 * and it holds what many screens have in common: network state, dialogs and loaders, theme
 * colours, fonts and dp values, record and action helpers, the intents that open each component
 * type, the saved server settings, preferences, dates, and sign out.
 */
package ixlebex.techlantic;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alamkanak.weekview.WeekViewEvent;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.apiutil.ZOHOCreatorAPIUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MobileUtil {

    private MobileUtil() {
        // Static helpers only.
    }

    // ---------------------------------------------------------------------------------------
    // Build flags and process-wide state
    // ---------------------------------------------------------------------------------------

    /**
     * Sign-in runs through the web sign-in page (CreatorOAuthUtil offers no OAuth), so the complete
     * OAuth flow and the Google sign-in buttons are off in this build.
     */
    public static boolean IS_COMPLETE_OAUTH_FLOW = false;
    public static boolean IS_SIGN_IN_WITH_GOOGLE_ENABLED = false;
    /**
     * Record listings ask the server for one sprite image per page of thumbnails instead of one
     * request per image.
     */
    public static boolean IS_SPRITE_IMAGE_FEATURE_ENABLED = true;

    /**
     * The activity last resumed or paused; set by ZCActionBarActivity.onResume and onPause.
     */
    public static ZCActionBarActivity activity = null;
    private static Context applicationContext = null;

    /**
     * Density and system font scale, read once by ZCAppConfiguration when the process starts.
     */
    public static float deviceScale = 1.0f;
    public static float fontScale = 1.0f;

    /**
     * Set before a screen returns to a record list, so the list closes the swipe menu of the row
     * that was acted on; the list clears it again.
     */
    public static boolean doCloseMenu = false;
    /**
     * Number of failed entries left after the last sync of offline or bulk submissions.
     */
    public static int failedBulkEntriesCount = 0;
    /**
     * True while a list report returns from its bulk-selection screen, so the rows animate their
     * check boxes closed.
     */
    public static boolean isBulkActionToRecordListing = false;
    /**
     * False: the alert dialogs below are the app's own layout, whose message view is
     * R.id.textViewDialogMessageOneBtn and whose buttons are R.id.containerOnebtnDialogMessage
     * (one button), R.id.dialogMessagePostiveBtnTxt and R.id.dialogMessageNegativeBtnTxt.
     */
    public static boolean isNativeAlertDialog = false;
    /**
     * Search operator keys (the words the server uses in criteria, such as "contains") mapped to
     * the operator constants; built by createSearchOperatorMap.
     */
    public static HashMap<String, Integer> searchOperatorMap = new HashMap<String, Integer>();
    /**
     * The last place chosen on the map search screen and the query typed for it.
     */
    public static String selectedAddress = null;
    public static String selectedString = null;
    /**
     * File extensions that are shown as images (file-upload fields with another extension are
     * shown as plain files).
     */
    public static final List<String> supportedImageFormats = Collections.unmodifiableList(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "JPG", "JPEG", "PNG", "GIF", "BMP", "WEBP"));
    /**
     * Files (with the local path each is stored at) gathered for one share action.
     */
    public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt = new ArrayList<MCDownloadFilesTemplateForSharing>();

    private static boolean isFromLogin = false;
    private static boolean isFromSplash = false;
    private static boolean isFromReceiver = false;
    private static boolean isAppStarted = false;
    private static boolean isStandAloneApp = false;
    private static boolean isBookingsService = false;
    private static boolean isEditSupportUser = false;
    private static boolean isFromBulkSubmissionListView = false;
    private static boolean isNotificationFlow = false;
    private static boolean isOpenURLValueCustomAction = false;
    private static boolean isInOfflineRecordEdit = false;
    private static OfflineService offlineService = null;
    private static ZCAsyncTask currentAsyncTask = null;
    private static List<ZCRecord> bulkSubmissionEntries = new ArrayList<ZCRecord>();
    private static ZCButton bulkSubmitEntryEditSubmitBtn = null;
    private static HashMap<String, String> searchAndFilterFields = new HashMap<String, String>();
    private static GregorianCalendar currentCalObject = null;
    private static PopupWindow currentPopupWindow = null;

    /**
     * Objects handed from one screen to the next under a key; the receiving screen reads them with
     * getUserObject.
     */
    private static final HashMap<String, Object> userObjects = new HashMap<String, Object>();

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null && activity != null) {
            return activity.getApplicationContext();
        }
        return applicationContext;
    }

    public static void setActivity(ZCActionBarActivity zcActivity) {
        activity = zcActivity;
    }

    public static ZCActionBarActivity getActivity() {
        return activity;
    }

    public static boolean isFromLogin() {
        return isFromLogin;
    }

    public static void setIsFromLogin(boolean fromLogin) {
        isFromLogin = fromLogin;
    }

    public static boolean isFromSplash() {
        return isFromSplash;
    }

    public static void setIsFromSplash(boolean fromSplash) {
        isFromSplash = fromSplash;
    }

    /**
     * True while NetworkChangeMonitoringReceiver restarts the download service, so screens that
     * react to it do not close their drawers as if the user had acted.
     */
    public static boolean isFromReceiver() {
        return isFromReceiver;
    }

    public static boolean isAppStarted() {
        return isAppStarted;
    }

    public static void setAppStarted(boolean appStarted) {
        isAppStarted = appStarted;
    }

    public static boolean getIsStandAloneApp() {
        return isStandAloneApp;
    }

    public static void setIsStandAloneApp(boolean standAloneApp) {
        isStandAloneApp = standAloneApp;
    }

    public static boolean isBookingsService() {
        return isBookingsService;
    }

    public static void setBookingsService(boolean bookingsService) {
        isBookingsService = bookingsService;
    }

    public static void setEditSupportUser(boolean editSupportUser) {
        isEditSupportUser = editSupportUser;
    }

    public static void setFromBulkSubmissionListView(boolean fromBulkSubmissionListView) {
        isFromBulkSubmissionListView = fromBulkSubmissionListView;
    }

    public static void setNotificationFlow(boolean notificationFlow) {
        isNotificationFlow = notificationFlow;
    }

    public static void setOfflineService(OfflineService service) {
        offlineService = service;
    }

    public static OfflineService getOfflineService() {
        return offlineService;
    }

    public static boolean isOpenURLCustomAction() {
        return isOpenURLValueCustomAction;
    }

    public static void setOpenURLValueCustomAction(boolean openURLValueCustomAction) {
        isOpenURLValueCustomAction = openURLValueCustomAction;
    }

    public static void setinOfflineRecordEdit(boolean inOfflineRecordEdit) {
        isInOfflineRecordEdit = inOfflineRecordEdit;
    }

    /**
     * Every new ZCAsyncTask registers itself here, so the task started last can be found.
     */
    public static void setCurrentASyncTask(ZCAsyncTask zcAsyncTask) {
        currentAsyncTask = zcAsyncTask;
    }

    public static void setBulkSubmissionEntries(List<ZCRecord> entries) {
        bulkSubmissionEntries = entries;
    }

    public static List<ZCRecord> getBulkSubmissionEntries() {
        return bulkSubmissionEntries;
    }

    public static ZCButton getBulkSubmitEntryEditSubmitBtn() {
        return bulkSubmitEntryEditSubmitBtn;
    }

    /**
     * Keeps the saved history entry chosen by the user and sets its criteria as the conditions of
     * the current report's temp columns, which the search screens then apply. The criteria text
     * is the one ZCViewUtil.saveSearchHistoryToDB writes: a line a column, its display name, a
     * tab, the operator text and the quoted values joined by "@zohocomma@" (a decision box reads
     * is "true" / "false").
     */
    public static void setSearchAndFilterFields(HashMap<String, String> searchAndFilter) {
        searchAndFilterFields = new HashMap<String, String>();
        if (searchAndFilter != null) {
            searchAndFilterFields.putAll(searchAndFilter);
        }
        ZCReport report = ZOHOCreator.getCurrentView();
        String criteria = searchAndFilterFields.get("SEARCH_CRITERIA");
        if (report == null || report.getZcColumnsTemp() == null || criteria == null) {
            return;
        }
        for (ZCColumn column : report.getZcColumnsTemp()) {
            if (column == null) {
                continue;
            }
            column.setCondition(null);
            for (String line : criteria.split("\n")) {
                String[] nameAndRest = line.split("\t", 2);
                if (nameAndRest.length < 2 || !nameAndRest[0].equals(column.getDisplayName())) {
                    continue;
                }
                int quote = nameAndRest[1].indexOf(" \"");
                List<String> values = new ArrayList<String>();
                if (quote != -1) {
                    for (String value : nameAndRest[1].substring(quote + 1).split("@zohocomma@")) {
                        values.add(value.substring(1, value.length() - 1));
                    }
                }
                String operatorText = quote == -1 ? nameAndRest[1] : nameAndRest[1].substring(0, quote);
                if (column.getType() == ZCFieldType.DECISION_CHECK_BOX) {
                    operatorText = values.remove(0);
                }
                int operator = getSearchOperatorFromKey(operatorText);
                ZCCondition condition = new ZCCondition(values.isEmpty() ? "" : values.get(0), operator);
                if (ZCCondition.isMultipleValueSupportedOperator(operator)) {
                    condition.setValues(values);
                }
                column.setCondition(condition);
            }
        }
    }

    /**
     * The date the calendar screens show; the calendar fragments move it, and
     * ZCActionBarActivity saves and restores it with the other current objects.
     */
    public static GregorianCalendar getCurrentCalObject() {
        return currentCalObject;
    }

    public static void setCurrentCalObject(Calendar calendar) {
        if (calendar == null) {
            currentCalObject = null;
            return;
        } else if (calendar instanceof GregorianCalendar) {
            currentCalObject = (GregorianCalendar) calendar;
        } else {
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTimeInMillis(calendar.getTimeInMillis());
            currentCalObject = gregorianCalendar;
        }
        // the date shown is a day: its start, the key the report's groups file that day's records under
        currentCalObject.set(Calendar.HOUR_OF_DAY, 0);
        currentCalObject.set(Calendar.MINUTE, 0);
        currentCalObject.set(Calendar.SECOND, 0);
        currentCalObject.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The field popup a form has open, so the form can reopen it after a configuration change.
     */
    public static PopupWindow getCurrentPopupWindow() {
        return currentPopupWindow;
    }

    // ---------------------------------------------------------------------------------------
    // Objects handed between screens
    // ---------------------------------------------------------------------------------------

    public static Object getUserObject(String key) {
        return userObjects.get(key);
    }

    /**
     * Keeps an object (a report, record, screen, flag, ...) under a key for the next screen;
     * null takes the key's object away.
     */
    public static void setUserObject(String key, Object value) {
        if (value == null) {
            userObjects.remove(key);
        } else {
            userObjects.put(key, value);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Network, sizes and views
    // ---------------------------------------------------------------------------------------

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = getApplicationContext();
        }
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Converts dp to pixels with the screen density, rounding to the nearest pixel; for example 16
     * dp at density 2.0 is 32 px.
     */
    public static int dp2px(int dp, Context context) {
        float density = (context != null) ? context.getResources().getDisplayMetrics().density : deviceScale;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(int dp, Context context) {
        return dp2px(dp, context);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return (int) Math.ceil(24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Wraps a background in a ripple of translucent grey; a null background gives a ripple over a
     * transparent view.
     */
    public static Drawable getRippleDrawable(Drawable background) {
        ColorStateList rippleColor = ColorStateList.valueOf(Color.parseColor("#33000000"));
        Drawable mask = (background == null) ? new ColorDrawable(Color.WHITE) : null;
        return new RippleDrawable(rippleColor, background, mask);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setBackgroundDrawable(SwipeMenuListView listView, Drawable drawable) {
        setBackgroundDrawable((View) listView, drawable);
    }

    /**
     * Elevation is given in dp; below Lollipop there is no elevation and nothing changes.
     */
    public static void setElevation(int elevationInDp, ViewGroup viewGroup, Context context) {
        if (viewGroup != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewGroup.setElevation(dp2px(elevationInDp, context));
        }
    }

    /**
     * Animates the height of a view from one value to another, in pixels.
     */
    public static ValueAnimator slideAnimatorVertical(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Slides the check-box column of a table row in from the left (its width in pixels), or out
     * when isHide is true.
     */
    public static void runVisibilityAnimation(final ViewSwitcher viewSwitcher, int width, final boolean isHide) {
        viewSwitcher.setVisibility(View.VISIBLE);
        TranslateAnimation animation = isHide ? new TranslateAnimation(0, -width, 0, 0) : new TranslateAnimation(-width, 0, 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only the end of the animation changes the view.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewSwitcher.setVisibility(isHide ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The animation runs once.
            }
        });
        viewSwitcher.startAnimation(animation);
    }

    public static void runCloseAnimation(ViewSwitcher viewSwitcher, int width) {
        runVisibilityAnimation(viewSwitcher, width, true);
    }

    public static void runAnimationForRecordListBulkSelection(Context context, final View checkBoxContainer) {
        checkBoxContainer.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(-dp2px(48, context), 0, 0, 0);
        animation.setDuration(300);
        checkBoxContainer.startAnimation(animation);
    }

    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View checkBoxContainer) {
        TranslateAnimation animation = new TranslateAnimation(0, -dp2px(48, context), 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only the end of the animation changes the view.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkBoxContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The animation runs once.
            }
        });
        checkBoxContainer.startAnimation(animation);
    }

    // ---------------------------------------------------------------------------------------
    // Alert dialogs
    // ---------------------------------------------------------------------------------------

    /**
     * Shows a message with one OK button. The button is R.id.containerOnebtnDialogMessage
     * (getAlertDialogButton with BUTTON_NEUTRAL returns it) and dismisses the dialog unless the
     * caller sets its own listener. The title is shown only when it is not empty.
     */
    public static AlertDialog showAlertDialog(Context context, String message, String title) {
        Context themedContext = getDialogContext(context);
        LinearLayout content = buildDialogContent(themedContext, title, message);
        LinearLayout buttonBar = buildDialogButtonBar(themedContext);
        Button okButton = buildDialogButton(themedContext, R.id.containerOnebtnDialogMessage,
                context.getResources().getString(R.string.ui_label_ok));
        buttonBar.addView(okButton);
        content.addView(buttonBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setView(content);
        final AlertDialog alertDialog = builder.create();
        setDismissListener(okButton, alertDialog);
        showDialog(context, alertDialog);
        return alertDialog;
    }

    /**
     * Shows a message with a negative (Cancel) and a positive button; both dismiss the dialog
     * until the caller sets listeners of its own.
     */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveButtonText) {
        return showAlertDialogWithPositiveAndNegativeButtons(context, title, message, positiveButtonText,
                context.getResources().getString(R.string.ui_label_cancel));
    }

    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(ZCActionBarActivity activity, String title, String message, String positiveButtonText, String negativeButtonText) {
        return showAlertDialogWithPositiveAndNegativeButtons((Context) activity, title, message, positiveButtonText, negativeButtonText);
    }

    private static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveButtonText, String negativeButtonText) {
        Context themedContext = getDialogContext(context);
        LinearLayout content = buildDialogContent(themedContext, title, message);
        LinearLayout buttonBar = buildDialogButtonBar(themedContext);
        Button negativeButton = buildDialogButton(themedContext, R.id.dialogMessageNegativeBtnTxt, negativeButtonText);
        Button positiveButton = buildDialogButton(themedContext, R.id.dialogMessagePostiveBtnTxt, positiveButtonText);
        buttonBar.addView(negativeButton);
        buttonBar.addView(positiveButton);
        content.addView(buttonBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setView(content);
        AlertDialog alertDialog = builder.create();
        setDismissListener(negativeButton, alertDialog);
        setDismissListener(positiveButton, alertDialog);
        showDialog(context, alertDialog);
        return alertDialog;
    }

    /**
     * A titled list of choices (R.id.listViewChooser with an AdapterForChooserList) where the
     * current choice is checked; the caller sets the item click listener.
     */
    public static AlertDialog showAlertDialogWithSingleChooser(ZCActionBarActivity activity, List<String> choices, String currentChoice, String title) {
        Context themedContext = getDialogContext(activity);
        LinearLayout content = buildDialogContent(themedContext, title, null);
        ListView listView = new ListView(themedContext);
        listView.setId(R.id.listViewChooser);
        listView.setDivider(null);
        listView.setAdapter(new AdapterForChooserList(activity, choices, currentChoice));
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setView(content);
        AlertDialog alertDialog = builder.create();
        showDialog(activity, alertDialog);
        return alertDialog;
    }

    /**
     * Shows the caller's view with Cancel and Done buttons (BUTTON_NEGATIVE and BUTTON_POSITIVE);
     * the caller wires the buttons.
     */
    public static AlertDialog getCustomViewDialogWithTwoButton(AppCompatActivity activity, View view, String title) {
        Context themedContext = getDialogContext(activity);
        LinearLayout content = buildDialogContent(themedContext, title, null);
        content.addView(view);
        LinearLayout buttonBar = buildDialogButtonBar(themedContext);
        Button negativeButton = buildDialogButton(themedContext, R.id.dialogMessageNegativeBtnTxt, activity.getString(R.string.ui_label_cancel));
        Button positiveButton = buildDialogButton(themedContext, R.id.dialogMessagePostiveBtnTxt, activity.getString(R.string.ui_label_done));
        buttonBar.addView(negativeButton);
        buttonBar.addView(positiveButton);
        content.addView(buttonBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setView(content);
        AlertDialog alertDialog = builder.create();
        setDismissListener(negativeButton, alertDialog);
        showDialog(activity, alertDialog);
        return alertDialog;
    }

    /**
     * The button of a dialog shown by this class, found by its id, or the native button of a
     * dialog built with AlertDialog.Builder.
     */
    public static Button getAlertDialogButton(AlertDialog alertDialog, int whichButton) {
        if (alertDialog == null) {
            return null;
        }
        int id;
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            id = R.id.dialogMessagePostiveBtnTxt;
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            id = R.id.dialogMessageNegativeBtnTxt;
        } else {
            id = R.id.containerOnebtnDialogMessage;
        }
        View view = alertDialog.findViewById(id);
        if (view instanceof Button) {
            return (Button) view;
        }
        Button nativeButton = alertDialog.getButton(whichButton);
        if (nativeButton == null && whichButton == DialogInterface.BUTTON_NEUTRAL) {
            // A one-button dialog of this class has no neutral native button; its OK is the only
            // button there is.
            View single = alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
            if (single instanceof Button) {
                return (Button) single;
            }
        }
        return nativeButton;
    }

    /**
     * Gives the native buttons and the message of a shown dialog the theme colour and the app's
     * font.
     */
    public static void customizeTextInAlertDialog(AlertDialog alertDialog, AppCompatActivity activity) {
        if (alertDialog == null) {
            return;
        }
        int themeColor = getThemeColor(activity);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setTextColor(themeColor);
                getTypefaceManager().applyTypeface(button, ProximaNovaTextStyle.SEMI_BOLD);
            }
        }
        View messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            getTypefaceManager().applyTypeface((TextView) messageView, ProximaNovaTextStyle.NORMAL);
        }
    }

    /**
     * Closes a success dialog after the given number of milliseconds, unless the activity is
     * finishing by then or the user closed it first. A duration of 0 or less keeps it open.
     */
    public static void dismissAlertDialogForSuccessMsg(final AlertDialog alertDialog, long durationInMillis, final FragmentActivity activity) {
        if (alertDialog == null || durationInMillis <= 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing() && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }, durationInMillis);
    }

    /**
     * True when a custom action's result carries info messages to show one after another.
     */
    public static boolean isInfoValuesArePresent(ZCActionResult actionResult) {
        return actionResult != null && actionResult.getInfoValues() != null && actionResult.getInfoValues().size() > 0;
    }

    /**
     * Shows one info message of a custom action (it may be HTML) in a dialog; its OK button closes
     * the dialog and then runs the caller's listener.
     */
    public static void handleInfoValues(Activity activity, String infoValue, final View.OnClickListener onClickListener) {
        String message = isHTMLString(infoValue) ? stringFromHtml(infoValue) : infoValue;
        final AlertDialog alertDialog = showAlertDialog(activity, message, "");
        alertDialog.setCancelable(false);
        getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Lists the application's languages ("def" is the application's default language) and, on a
     * choice, stores it for the application and reopens the application in that language through
     * TranslationUserChoiceActivity.
     */
    public static void showLanguageDialog(final Activity activity, final List<String> languageCodes) {
        final ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
        if (languageCodes == null || languageCodes.isEmpty() || zcApplication == null) {
            return;
        }
        final List<String> displayNames = new ArrayList<String>();
        for (String code : languageCodes) {
            if ("def".equals(code)) {
                displayNames.add(activity.getString(R.string.sectionsettings_label_defaultlanguage));
            } else {
                Locale locale = new Locale(code);
                String name = locale.getDisplayLanguage(locale);
                displayNames.add(TextUtils.isEmpty(name) ? code : name);
            }
        }
        String selectedLanguage = null;
        try {
            selectedLanguage = getUserSelectedLanguageFromSharedPreferences(activity, zcApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int selectedPosition = (selectedLanguage == null) ? 0 : languageCodes.indexOf(selectedLanguage);
        AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext(activity));
        builder.setTitle(activity.getString(R.string.sectionsettings_label_choosealanguage));
        builder.setSingleChoiceItems(displayNames.toArray(new String[0]), Math.max(selectedPosition, 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String languageCode = languageCodes.get(which);
                Intent intent = new Intent(activity, TranslationUserChoiceActivity.class);
                intent.putExtra("SELECTED_LANGUAGE", languageCode);
                intent.putExtra("SELECTED_LANGUAGE_DISPLAY_NAME", displayNames.get(which));
                activity.startActivityForResult(intent, 999);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.ui_label_cancel), null);
        AlertDialog alertDialog = builder.create();
        showDialog(activity, alertDialog);
        customizeTextInAlertDialog(alertDialog, activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null);
    }

    private static Context getDialogContext(Context context) {
        return new android.view.ContextThemeWrapper(context, R.style.ZohoCreatorTheme);
    }

    private static void showDialog(Context context, AlertDialog alertDialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    private static void setDismissListener(Button button, final AlertDialog alertDialog) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private static LinearLayout buildDialogContent(Context context, String title, String message) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp2px(20, context);
        content.setPadding(padding, padding, padding, dp2px(8, context));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(Color.parseColor("#de000000"));
            titleView.setPadding(0, 0, 0, dp2px(12, context));
            getTypefaceManager().applyTypeface(titleView, ProximaNovaTextStyle.SEMI_BOLD);
            content.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setId(R.id.textViewDialogMessageOneBtn);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setTextColor(Color.parseColor("#8a000000"));
            getTypefaceManager().applyTypeface(messageView, ProximaNovaTextStyle.NORMAL);
            content.addView(messageView);
        }
        return content;
    }

    private static LinearLayout buildDialogButtonBar(Context context) {
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp2px(16, context);
        buttonBar.setLayoutParams(params);
        return buttonBar;
    }

    private static Button buildDialogButton(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setAllCaps(isToolbarButtonTextCaps());
        button.setBackgroundColor(Color.TRANSPARENT);
        Activity hostActivity = (context instanceof Activity) ? (Activity) context : activity;
        button.setTextColor(hostActivity != null ? getThemeColor(hostActivity) : Color.BLACK);
        getTypefaceManager().applyTypeface(button, ProximaNovaTextStyle.SEMI_BOLD);
        return button;
    }

    // ---------------------------------------------------------------------------------------
    // Loaders and reload pages of background tasks
    // ---------------------------------------------------------------------------------------

    /**
     * 998: a full-page loader (the screen's progress layout); 999: the action loader dialog with
     * the loader text; 997: the action loader kept across the tasks of a form action; 1000: a
     * pull-to-refresh, which shows its own spinner.
     */
    private static int loaderType = 998;
    private static String loaderText = null;
    private static boolean isShowLoading = true;
    private static AlertDialog asyncTaskProgressBar = null;

    public static void setLoaderType(int type) {
        loaderType = type;
    }

    public static int getLoaderType() {
        return loaderType;
    }

    public static void setLoaderText(String text) {
        loaderText = text;
    }

    /**
     * False lets the next task run without any loader (paging, for example); ZCAsyncTask turns it
     * back on when the task ends.
     */
    public static void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    public static AlertDialog getAsyncTaskProgressBar() {
        return asyncTaskProgressBar;
    }

    public static void showProgressBar(Context context, RelativeLayout progressBarLayout) {
        if (!isShowLoading || loaderType == 1000) {
            return;
        }
        if (loaderType == 999 || loaderType == 997) {
            if (asyncTaskProgressBar != null && asyncTaskProgressBar.isShowing()) {
                setLoaderTextInProgressBar(asyncTaskProgressBar.findViewById(R.id.textViewLoadingProgressBar));
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext(context));
            builder.setView(LayoutInflater.from(context).inflate(R.layout.layout_action_loader, null));
            asyncTaskProgressBar = builder.create();
            asyncTaskProgressBar.setCancelable(false);
            asyncTaskProgressBar.setCanceledOnTouchOutside(false);
            asyncTaskProgressBar.show();
            setLoaderTextInProgressBar(asyncTaskProgressBar.findViewById(R.id.textViewLoadingProgressBar));
            View loaderLayout = asyncTaskProgressBar.findViewById(R.id.relLayoutActionLoader);
            if (loaderLayout != null && loaderLayout.getLayoutParams() != null && asyncTaskProgressBar.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(asyncTaskProgressBar.getWindow().getAttributes());
                layoutParams.width = loaderLayout.getLayoutParams().width;
                layoutParams.height = loaderLayout.getLayoutParams().height;
                asyncTaskProgressBar.getWindow().setAttributes(layoutParams);
            }
        } else if (progressBarLayout != null) {
            setLoaderTextInProgressBar(progressBarLayout.findViewById(R.id.textViewLoadingProgressBar));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarLayout.bringToFront();
            progressBarLayout.setClickable(true);
        }
    }

    private static void setLoaderTextInProgressBar(View textView) {
        if (textView instanceof TextView && !TextUtils.isEmpty(loaderText)) {
            ((TextView) textView).setText(loaderText);
        }
    }

    public static void dismissProgressBar(RelativeLayout progressBarLayout) {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
        if (asyncTaskProgressBar != null) {
            try {
                if (asyncTaskProgressBar.isShowing()) {
                    asyncTaskProgressBar.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window of a destroyed activity is already gone.
                e.printStackTrace();
            }
            asyncTaskProgressBar = null;
        }
    }

    /**
     * Starts a task; tasks that come in while others run are queued in the order they come.
     */
    public static void executeTask(ZCAsyncTask task) {
        if (task != null) {
            task.execute(true, new Object[0]);
        }
    }

    /**
     * Shows a failed task's error on the invoker's reload page: its message in
     * R.id.networkerrormessage and a retry (R.id.imageViewReloadForNetwork, or the page itself)
     * that runs the task again. A task that asked for an alert instead shows a dialog whose
     * positive button opens the feedback form with the error and whose negative button closes the
     * dialog, and the activity too when the task says so.
     */
    public static void showReloadPage(final RelativeLayout reloadLayout, final ZCException exception, final ZCAsyncTask task, final ZCTaskInvoker taskInvoker) {
        Context context = (taskInvoker != null) ? taskInvoker.getContext() : null;
        String message = (exception != null) ? exception.getMessage() : null;
        if (TextUtils.isEmpty(message) && context != null) {
            message = context.getString(R.string.commonerror_erroroccured);
        }
        if (task != null && task.isShowAlertDialogForErrorOccurredCase() && context instanceof Activity) {
            final Activity hostActivity = (Activity) context;
            final String errorMessage = message;
            final AlertDialog alertDialog = showAlertDialogWithPositiveAndNegativeButtons(hostActivity, "",
                    message + "\n" + hostActivity.getString(R.string.generalinfo_errormessage_reportissue),
                    hostActivity.getString(R.string.ui_label_ok));
            alertDialog.setCancelable(false);
            getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    ZCTheme.setLayoutType(1);
                    Intent intent = new Intent(hostActivity, FormActivity.class);
                    intent.putExtra("IS_FEEDBACK_FORM", true);
                    intent.putExtra("LOGS_TO_APPEND_DURING_SUBMIT", "Error Description: " + errorMessage
                            + ((exception != null) ? "\n" + ZCException.getTrace(exception) : ""));
                    hostActivity.startActivity(intent);
                    if (task.isFinishActivityWhileCancelingErrorRepoting()) {
                        hostActivity.finish();
                    }
                }
            });
            getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (task.isFinishActivityWhileCancelingErrorRepoting()) {
                        hostActivity.finish();
                    }
                }
            });
            return;
        }
        if (reloadLayout == null) {
            if (context != null && taskInvoker.getShowCrouton()) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            return;
        }
        TextView messageView = findMessageView(reloadLayout);
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadLayout.setVisibility(View.GONE);
                ZCAsyncTask retryTask = new ZCAsyncTask(taskInvoker);
                if (task != null) {
                    retryTask.setThreadState(task.getThreadState());
                }
                retryTask.execute();
            }
        };
        View retryView = reloadLayout.findViewById(R.id.imageViewReloadForNetwork);
        if (exception != null && exception.getType() == 5) {
            // Type 5 is a message from the server that retrying does not change.
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
        } else if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(retryListener);
        } else {
            reloadLayout.setOnClickListener(retryListener);
        }
        reloadLayout.setVisibility(View.VISIBLE);
        reloadLayout.bringToFront();
    }

    private static TextView findMessageView(ViewGroup layout) {
        View messageView = layout.findViewById(R.id.networkerrormessage);
        if (messageView instanceof TextView) {
            return (TextView) messageView;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && !(child instanceof Button)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findMessageView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void dismissReloadPage(RelativeLayout reloadLayout, ZCTaskInvoker taskInvoker) {
        if (reloadLayout != null) {
            reloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the reload page's message again in the text size of the current font scale.
     */
    public static void updateReloadPageFontSize(RelativeLayout reloadLayout, FragmentActivity activity) {
        if (reloadLayout == null || activity == null) {
            return;
        }
        TextView messageView = findMessageView(reloadLayout);
        if (messageView != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * A component's link name no longer exists on the server (error type 7): the screen is put in
     * its link-name-error state, in which its task looks the component up again (the screens
     * with such a state take the state name through setState(String)). Other screens say so in a
     * toast.
     */
    public static void setLinkNameErrorState(ZCTaskInvoker taskInvoker, String errorState) {
        if (taskInvoker instanceof ListReportFragment) {
            ((ListReportFragment) taskInvoker).setState(errorState);
        } else if (taskInvoker instanceof TableViewFragment) {
            ((TableViewFragment) taskInvoker).setState(errorState);
        } else if (taskInvoker instanceof HTMLViewFragment) {
            ((HTMLViewFragment) taskInvoker).setState(errorState);
        } else if (taskInvoker instanceof PivotViewFragment) {
            ((PivotViewFragment) taskInvoker).setState(errorState);
        } else if (taskInvoker instanceof CalendarGroupMonthViewFragment) {
            ((CalendarGroupMonthViewFragment) taskInvoker).setState(errorState);
        } else if (taskInvoker != null && taskInvoker.getContext() != null) {
            Toast.makeText(taskInvoker.getContext(), taskInvoker.getContext().getString(R.string.generalinfo_errormessage_linkname), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setLinkNameErrorState(FormFragment formFragment, String errorState) {
        if (formFragment.getActivity() != null) {
            Toast.makeText(formFragment.getActivity(), formFragment.getActivity().getString(R.string.generalinfo_errormessage_linkname), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setLinkNameErrorState(KanbanViewFragment kanbanViewFragment, String errorState) {
        if (kanbanViewFragment.getActivity() != null) {
            Toast.makeText(kanbanViewFragment.getActivity(), kanbanViewFragment.getActivity().getString(R.string.generalinfo_errormessage_linkname), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setLinkNameErrorState(ViewInitialFragment viewInitialFragment, String errorState) {
        if (viewInitialFragment.getActivity() != null) {
            Toast.makeText(viewInitialFragment.getActivity(), viewInitialFragment.getActivity().getString(R.string.generalinfo_errormessage_linkname), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setLinkNameErrorState(AppCompatActivity activity, String errorState) {
        if (activity instanceof ListReportActivity) {
            ((ListReportActivity) activity).setState(errorState);
        } else if (activity instanceof HTMLViewActivity) {
            ((HTMLViewActivity) activity).setState(errorState);
        } else if (activity instanceof CalendarGroupMonthListActivity) {
            ((CalendarGroupMonthListActivity) activity).setState(errorState);
        } else {
            Toast.makeText(activity, activity.getString(R.string.generalinfo_errormessage_linkname), Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Theme colours
    // ---------------------------------------------------------------------------------------

    /**
     * The theme colour id (1 to 9, as ThemeSelectionActivity stores them) of the screens now
     * showing; setTheme sets it.
     */
    private static int currentThemeColor = 1;

    /**
     * The colour resource of a theme colour id; -1 for an id without a colour.
     */
    public static int getThemeColorId(int themeColor) {
        switch (themeColor) {
            case ZCApplication.THEME_COLOR_ONE:
                return R.color.theme_color_one;
            case ZCApplication.THEME_COLOR_TWO:
                return R.color.theme_color_two;
            case ZCApplication.THEME_COLOR_THREE:
                return R.color.theme_color_three;
            case ZCApplication.THEME_COLOR_FOUR:
                return R.color.theme_color_four;
            case ZCApplication.THEME_COLOR_FIVE:
                return R.color.theme_color_five;
            case ZCApplication.THEME_COLOR_SIX:
                return R.color.theme_color_six;
            case ZCApplication.THEME_COLOR_SEVEN:
                return R.color.theme_color_seven;
            case ZCApplication.THEME_COLOR_EIGHT:
                return R.color.theme_color_eight;
            case ZCApplication.THEME_COLOR_NINE:
                return R.color.theme_color_nine;
            default:
                return -1;
        }
    }

    /**
     * The colour of a theme colour id; an id without a colour gives the first theme colour.
     */
    public static int getThemeColor(int themeColor, Activity activity) {
        int colorId = getThemeColorId(themeColor);
        if (colorId == -1) {
            colorId = R.color.theme_color_one;
        }
        Context context = (activity != null) ? activity : getApplicationContext();
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * The colour of the theme the screens now use.
     */
    public static int getThemeColor(Activity activity) {
        return getThemeColor(currentThemeColor, activity);
    }

    /**
     * The theme colour id of the current application, or the first theme when none is open.
     */
    public static int getThemeColorType() {
        ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
        return (zcApplication != null) ? zcApplication.getThemeColor() : 1;
    }

    /**
     * Applies a theme colour id to an activity before its content is set: the app style, and on
     * Lollipop and later a status bar in a darker shade of the colour.
     */
    public static void setTheme(int themeColor, AppCompatActivity activity) {
        currentThemeColor = (getThemeColorId(themeColor) == -1) ? 1 : themeColor;
        activity.setTheme(R.style.ZohoCreatorTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(getDarkerColor(getThemeColor(activity)));
        }
    }

    /**
     * The same for a theme colour id kept as text; text that is not a number gives the first
     * theme.
     */
    public static void setTheme(String themeColor, ZCActionBarActivity activity) {
        int themeColorId = 1;
        try {
            themeColorId = Integer.parseInt(themeColor.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setTheme(themeColorId, activity);
    }

    /**
     * The screens outside an application (the app list, favourites, recents, settings) use the
     * dashboard look and the first theme colour.
     */
    public static void setZCThemeForDashboardTheme() {
        ZCTheme.setDashboardThemeRelatedChanges();
        currentThemeColor = 1;
    }

    private static int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int parseThemeColor(String color, int fallbackColor) {
        if (color != null && color.startsWith("#")) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return fallbackColor;
    }

    private static boolean isOfflineScreen(Activity activity) {
        if (activity instanceof ZCActionBarActivity) {
            return ((ZCActionBarActivity) activity).isOfflineMode();
        }
        return !isNetworkAvailable(activity);
    }

    /**
     * Colours a toolbar for the screen: the theme's title bar colour (the theme colour unless the
     * theme names one), black while the screen is offline, and the title, back/cancel and done
     * texts in the theme's colours. toolbarType 0 is a top-level screen without a back button.
     */
    public static void setTitleBarFromTheme(AppCompatActivity activity, Toolbar toolbar, int toolbarType, String title) {
        if (toolbar == null || activity == null) {
            return;
        }
        boolean isOffline = isOfflineScreen(activity);
        int themeColor = getThemeColor(activity);
        int barColor = isOffline ? parseThemeColor(ZCTheme.getOfflineModeTitleBarColor(), Color.BLACK)
                : parseThemeColor(ZCTheme.getTitleBarColor(), themeColor);
        toolbar.setBackgroundColor(barColor);

        View titleView = toolbar.findViewById(R.id.actionBarTitle);
        if (titleView instanceof TextView) {
            TextView titleTextView = (TextView) titleView;
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
            titleTextView.setTextColor(parseThemeColor(isOffline ? ZCTheme.getOfflineModeTitleTextColor() : ZCTheme.getTitleTextColor(), Color.WHITE));
        }
        View backCancelLayout = toolbar.findViewById(R.id.backCancelActionLayout);
        if (backCancelLayout != null) {
            if (toolbarType == 0) {
                backCancelLayout.setVisibility(View.GONE);
            }
            setTextColorOfChildren(backCancelLayout, parseThemeColor(isOffline ? ZCTheme.getOfflineModeCancelButtonColor() : ZCTheme.getCancelButtonColor(), Color.WHITE));
        }
        View doneLayout = toolbar.findViewById(R.id.doneActionLayout);
        if (doneLayout != null) {
            setTextColorOfChildren(doneLayout, parseThemeColor(isOffline ? ZCTheme.getOfflineModeDoneButtonColor() : ZCTheme.getDoneButtonColor(), Color.WHITE));
        }
        setStatusBarFromTheme(activity, toolbar, isOffline);
    }

    private static void setTextColorOfChildren(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setTextColorOfChildren(viewGroup.getChildAt(i), color);
            }
        }
    }

    /**
     * The status bar in a darker shade of the toolbar colour, black when offline.
     */
    public static void setStatusBarFromTheme(AppCompatActivity activity, Toolbar toolbar, boolean isOffline) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || activity.getWindow() == null) {
            return;
        }
        int color;
        if (isOffline) {
            color = Color.BLACK;
        } else {
            int themeColor = getThemeColor(activity);
            color = getDarkerColor(parseThemeColor(ZCTheme.getStatusBarBGColor(), themeColor));
        }
        activity.getWindow().setStatusBarColor(color);
        if (toolbar != null && isOffline) {
            toolbar.setBackgroundColor(parseThemeColor(ZCTheme.getOfflineModeTitleBarColor(), Color.BLACK));
        }
    }

    /**
     * Redraws a toolbar's background for the screen's online or offline mode; a
     * CustomSupportToolbar also gets a bottom line or loses its shadow as asked.
     */
    public static void changeToolbarDrawable(FragmentActivity activity, Toolbar toolbar, boolean isLineDrawnAtBottom, boolean isHideShadow) {
        if (toolbar == null || activity == null) {
            return;
        }
        boolean isOffline = isOfflineScreen(activity);
        int color = isOffline ? parseThemeColor(ZCTheme.getOfflineModeTitleBarColor(), Color.BLACK)
                : parseThemeColor(ZCTheme.getTitleBarColor(), getThemeColor(activity));
        toolbar.setBackgroundColor(color);
        if (toolbar instanceof CustomSupportToolbar) {
            CustomSupportToolbar customSupportToolbar = (CustomSupportToolbar) toolbar;
            customSupportToolbar.setIsBottomLineShouldDrawn(isLineDrawnAtBottom);
            customSupportToolbar.setIsHideShadowIfAvailable(isHideShadow);
            customSupportToolbar.invalidate();
        }
        if (activity instanceof ZCActionBarActivity) {
            setStatusBarFromTheme((ZCActionBarActivity) activity, null, isOffline);
        }
    }

    /**
     * Applies the theme's title text colour, size and style to a title view, or to every text view
     * inside a title layout; offline titles take the offline title colour.
     */
    public static void setTitleTextViewPropertiesFromTheme(ProximaNovaTextView titleTextView, boolean isMainTitle, RelativeLayout titleLayout, boolean isSummaryView, boolean isOffline) {
        int textColor = parseThemeColor(isOffline ? ZCTheme.getOfflineModeTitleTextColor() : ZCTheme.getTitleTextColor(), Color.WHITE);
        if (titleTextView != null) {
            titleTextView.setTextColor(textColor);
            if (isMainTitle) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.getTitleTextSize());
                titleTextView.setTextStyle(getTextStyleForThemeStyle(ZCTheme.getTitleTextStyle()));
            }
        }
        if (titleLayout != null) {
            setTextColorOfChildren(titleLayout, textColor);
            if (isSummaryView) {
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private static TextStyle getTextStyleForThemeStyle(int themeStyle) {
        switch (themeStyle) {
            case ZCTheme.STYLE_BOLD:
                return ProximaNovaTextStyle.BOLD;
            case ZCTheme.STYLE_ITALIC:
                return ProximaNovaTextStyle.ITALIC;
            case ZCTheme.STYLE_DARK:
                return ProximaNovaTextStyle.SEMI_BOLD;
            case ZCTheme.STYLE_LIGHT:
                return ProximaNovaTextStyle.LIGHT;
            default:
                return ProximaNovaTextStyle.NORMAL;
        }
    }

    /**
     * A shadow under the header menu of a summary or list (the elevation below Lollipop is not
     * available, so nothing changes there); offline headers get the offline bar colour.
     */
    public static void setShadowForHeaderMenu(ZCActionBarActivity activity, View headerView, boolean isShadowRequired, boolean isOffline) {
        if (headerView == null || activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerView.setElevation(isShadowRequired ? dp2px(ZCTheme.getTitleBarShadowWidth(), activity) : 0);
        }
        headerView.setBackgroundColor(isOffline ? parseThemeColor(ZCTheme.getOfflineModeTitleBarColor(), Color.BLACK)
                : parseThemeColor(ZCTheme.getTitleBarColor(), getThemeColor(activity)));
    }

    /**
     * Marks today's name in the month item's row of weekday names in the theme colour and the other days in black.
     */
    public static void changeTitleDayColor(LinearLayout dayTitleLayout, ZCActionBarActivity activity, ZCReport zcReport, GregorianCalendar shownMonth) {
        if (dayTitleLayout == null) {
            return;
        }
        dayTitleLayout = (LinearLayout) dayTitleLayout.findViewById(R.id.dayTitleLayout);
        Calendar today = Calendar.getInstance();
        boolean isCurrentMonth = shownMonth != null && shownMonth.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && shownMonth.get(Calendar.MONTH) == today.get(Calendar.MONTH);
        int weekStart = (zcReport != null) ? zcReport.getWeekStartsOnValue() + 1 : Calendar.SUNDAY;
        if (weekStart < Calendar.SUNDAY || weekStart > Calendar.SATURDAY) {
            weekStart = Calendar.SUNDAY;
        }
        int todayIndex = (today.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        for (int i = 0; i < dayTitleLayout.getChildCount(); i++) {
            View child = dayTitleLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor((isCurrentMonth && i == todayIndex) ? getThemeColor(activity) : Color.BLACK);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Fonts, text and display metrics
    // ---------------------------------------------------------------------------------------

    public static TypefaceManager getTypefaceManager() {
        return TypefaceManager.getInstance();
    }

    /**
     * Icons named by a class use the live icon font; the approval pseudo-components
     * (zc_pending, zc_completed) use the app's own icon font.
     */
    public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, Object zcSectionOrComponent) {
        try {
            if (zcSectionOrComponent instanceof ZCComponent) {
                String type = ((ZCComponent) zcSectionOrComponent).getType();
                if ("zc_pending".equals(type) || "zc_completed".equals(type)) {
                    return getTypefaceManager().getFontIconTypeface(context);
                }
            }
            return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf");
        } catch (RuntimeException e) {
            // The icon font asset is missing.
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    /**
     * Puts the app's font into an HTML page, as a font-face read from the app's assets, so the
     * page text matches the screens around it.
     */
    public static String includefontFamilyStyleInHtmlContent(String htmlContent) {
        if (htmlContent == null) {
            return null;
        }
        String fontPath = getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL);
        String style = "<style>@font-face{font-family:'ZCAppFont';src:url('file:///android_asset/" + fontPath + "');}"
                + "body{font-family:'ZCAppFont';}</style>";
        int headEnd = htmlContent.toLowerCase(Locale.ENGLISH).indexOf("</head>");
        if (headEnd != -1) {
            return htmlContent.substring(0, headEnd) + style + htmlContent.substring(headEnd);
        }
        return style + htmlContent;
    }

    /**
     * Colours the wheel text of a date or time picker's number picker and gives it the app font.
     */
    public static void customizeNumberPicker(NumberPicker numberPicker, int color, Typeface typeface) {
        if (numberPicker == null) {
            return;
        }
        for (int i = 0; i < numberPicker.getChildCount(); i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
                if (typeface != null) {
                    ((EditText) child).setTypeface(typeface);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            numberPicker.setTextColor(color);
        }
        numberPicker.invalidate();
    }

    /**
     * Toolbar buttons (Done, Submit, Next) are written in capitals in the material layout, as
     * Android buttons are; the classic and flat layouts keep the words as written.
     */
    public static boolean isToolbarButtonTextCaps() {
        return ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL;
    }

    public static void setTextAllCaps(ProximaNovaTextView textView, String text, boolean isAllCaps) {
        if (textView == null) {
            return;
        }
        String value = (text == null) ? "" : text;
        textView.setText(isAllCaps ? value.toUpperCase(getCurrentLocale()) : value);
    }

    /**
     * Rescales the text of every text view under a view after the system font scale changed;
     * views with a fixed font size keep theirs.
     */
    public static void updateFontSize(View view, float newFontScale, float oldFontScale) {
        if (view == null || oldFontScale == 0 || newFontScale == oldFontScale) {
            return;
        }
        if (view instanceof TextView) {
            if (view instanceof ProximaNovaTextView && ((ProximaNovaTextView) view).getIsFixedFontSize()) {
                return;
            }
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * newFontScale / oldFontScale);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateFontSize(viewGroup.getChildAt(i), newFontScale, oldFontScale);
            }
        }
    }

    /**
     * Sets a font family on every app text view under a view (font icons keep their font).
     */
    public static void updateFontFamily(View view, String fontFamily) {
        if (view == null) {
            return;
        }
        if (view instanceof ProximaNovaTextView) {
            ProximaNovaTextView textView = (ProximaNovaTextView) view;
            if (!textView.isFontIcon()) {
                textView.setFontFamily(fontFamily);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateFontFamily(viewGroup.getChildAt(i), fontFamily);
            }
        }
    }

    /**
     * The language chosen with changeLang; ZCActionBarActivity wraps each screen's context in it.
     */
    private static String currentLanguage = null;

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    private static Locale getCurrentLocale() {
        return TextUtils.isEmpty(currentLanguage) ? Locale.getDefault() : new Locale(currentLanguage);
    }

    /**
     * Switches the app to a language: it becomes the default locale and the activity's resources
     * are updated, so strings loaded from now on are in that language.
     */
    public static void changeLang(String language, Activity activity) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        currentLanguage = language;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        if (activity != null) {
            Resources resources = activity.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Brings an activity's resources to a configuration: a screen with a fixed font scale keeps
     * 100% text, and the app's chosen language is kept.
     */
    public static void changeDisplayMetricsForConfiguration(Activity activity, Configuration configuration) {
        if (activity == null || configuration == null) {
            return;
        }
        Configuration newConfiguration = new Configuration(configuration);
        if (activity instanceof ZCActionBarActivity && ((ZCActionBarActivity) activity).getIsFixedFontScale()) {
            newConfiguration.fontScale = 1.0f;
        }
        if (!TextUtils.isEmpty(currentLanguage)) {
            newConfiguration.setLocale(new Locale(currentLanguage));
        }
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.scaledDensity = metrics.density * newConfiguration.fontScale;
        resources.updateConfiguration(newConfiguration, metrics);
    }

    /**
     * True when the activity's configuration has drifted from the system's (font scale, screen
     * orientation or size), so the screen should apply the system one again.
     */
    public static boolean isAppConfigurationDifferentFromSystem(Activity activity) {
        if (activity == null) {
            return false;
        }
        Configuration appConfiguration = activity.getResources().getConfiguration();
        Configuration systemConfiguration = Resources.getSystem().getConfiguration();
        boolean isFixedFontScale = activity instanceof ZCActionBarActivity && ((ZCActionBarActivity) activity).getIsFixedFontScale();
        return (!isFixedFontScale && appConfiguration.fontScale != systemConfiguration.fontScale)
                || appConfiguration.orientation != systemConfiguration.orientation
                || appConfiguration.screenWidthDp != systemConfiguration.screenWidthDp;
    }

    // ---------------------------------------------------------------------------------------
    // Saved server settings
    // ---------------------------------------------------------------------------------------

    /**
     * The server settings file in the app's files directory, one value a line:
     * 0 prefix, 1 creator domain, 2 accounts domain, 3 service name, 4 scope, 5 production flag,
     * 6 standalone app link name, 7 app owner, 8 app display name, 9 client id, 10 portal or sign-in
     * base URL. An absent value is an empty line, so the file always has 11 lines.
     */
    static final String URL_REQUIREMENTS_FILE_NAME = "urlRequirements.txt";

    /**
     * The lines of the saved server settings file, or null when none was saved.
     */
    public static List<String> loadURLRequirements(Context context) {
        File textFile = new File(context.getFilesDir(), URL_REQUIREMENTS_FILE_NAME);
        if (!textFile.exists()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(textFile));
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            Log.e("MobileUtil", "Load Url Requirement Failed: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Saves the server settings typed in the hidden settings dialog of the splash screen.
     */
    public static void saveURLRequirements(SplashScreen activity, String prefix, String creatorDomain, String accountsDomain, String serviceName, String scope,
                                           String appLinkName, String appOwner, String appDisplayName, String portalURL) {
        writeURLRequirements(activity, prefix, creatorDomain, accountsDomain, serviceName, scope,
                appLinkName, appOwner, appDisplayName, null, portalURL);
    }

    /**
     * Saves the server settings typed in the about screen; the client id is the service name typed
     * there.
     */
    public static void saveURLRequirements(ZCActionBarActivity activity, String prefix, String creatorDomain, String accountsDomain, String serviceName, String scope,
                                           Object appLinkName, Object appOwner, Object appDisplayName, Object portalURL, String clientID) {
        writeURLRequirements(activity, prefix, creatorDomain, accountsDomain, serviceName, scope,
                stringOrNull(appLinkName), stringOrNull(appOwner), stringOrNull(appDisplayName), clientID, stringOrNull(portalURL));
    }

    private static String stringOrNull(Object value) {
        return (value == null) ? null : value.toString();
    }

    private static void writeURLRequirements(Context context, String prefix, String creatorDomain, String accountsDomain, String serviceName, String scope,
                                             String appLinkName, String appOwner, String appDisplayName, String clientID, String portalURL) {
        String production = ZOHOCreator.getProperty("production");
        String[] values = {prefix, creatorDomain, accountsDomain, serviceName, scope, (production == null) ? "true" : production,
                appLinkName, appOwner, appDisplayName, clientID, portalURL};
        File textFile = new File(context.getFilesDir(), URL_REQUIREMENTS_FILE_NAME);
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(textFile, false));
            for (int i = 0; i < values.length; i++) {
                bufferedWriter.write((values[i] == null) ? "" : values[i].trim());
                bufferedWriter.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The server's address with its scheme, for example "https://creator.zoho.com"; the same
     * address the framework sends its requests to.
     */
    public static String getCreatorServerDomainWithPrefix() {
        return ZCURL.getCreatorServerURL();
    }

    /**
     * The export (download) server's address with the same scheme as the creator server.
     */
    public static String getCreatorExportServerDomainWithPrefix() {
        String creatorServerURL = ZCURL.getCreatorServerURL();
        String scheme = "https";
        if (creatorServerURL != null && creatorServerURL.contains("://")) {
            scheme = creatorServerURL.substring(0, creatorServerURL.indexOf("://"));
        }
        return scheme + "://" + ZOHOCreator.getCreatorExportServerDomain();
    }

    /**
     * True for a file or image of the creator server (a server path or address); a link to an
     * application's component (/owner/app/#Report:r and the like) is not one.
     */
    public static boolean isCreatorImageUrl(String url) {
        if (url == null || url.contains("/#")) {
            return false;
        }
        String serverURL = getCreatorServerDomainWithPrefix();
        String exportServerURL = getCreatorExportServerDomainWithPrefix();
        return url.startsWith("/") || isUrlOfServer(url, serverURL) || isUrlOfServer(url, exportServerURL);
    }

    private static boolean isUrlOfServer(String url, String serverURL) {
        if (serverURL == null || !url.startsWith(serverURL)) {
            return false;
        }
        if (url.length() == serverURL.length() || serverURL.endsWith("/")) {
            return true;
        }
        char next = url.charAt(serverURL.length());
        return next == '/' || next == '?' || next == '#' || next == ':';
    }

    /**
     * True for a link to a live application page on the creator server (an app URL with an
     * owner and an application, such as https://server/owner/app/#Form:f).
     */
    public static boolean isCreatorLiveUrl(String url) {
        String serverURL = getCreatorServerDomainWithPrefix();
        if (url == null || serverURL == null || !url.startsWith(serverURL + "/")) {
            return false;
        }
        String path = url.substring(serverURL.length() + 1);
        if (path.startsWith("api/") || path.startsWith("mobileapi/")) {
            return false;
        }
        String[] parts = path.split("/");
        return parts.length >= 2 && !parts[0].isEmpty() && !parts[1].isEmpty();
    }

    // ---------------------------------------------------------------------------------------
    // Kind of build and preferences
    // ---------------------------------------------------------------------------------------

    /**
     * True when the build is for one application (ZCAppConfiguration reads its name, owner and
     * display name from the app's configuration and records the result).
     */
    public static boolean isIndividualMobileCreatorApp(Context context) {
        if (context == null) {
            context = getApplicationContext();
        }
        return context != null && context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", false);
    }

    /**
     * True when the build is a customer portal (recorded by ZCAppConfiguration).
     */
    public static boolean isCustomerPortalApp(Context context) {
        if (context == null) {
            context = getApplicationContext();
        }
        return context != null && context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", false);
    }

    /**
     * True for this app itself (as against the framework hosted in another package).
     */
    public static boolean isZohoBoxApp(Context context) {
        if (context == null) {
            context = getApplicationContext();
        }
        return context != null && BuildConfig.APPLICATION_ID.equals(context.getPackageName());
    }

    /**
     * The app's own sign-in flow: after sign-in the app loads the user's applications (or the one
     * application of a single-app build) itself.
     */
    public static boolean isAppBoxNewFlow() {
        return isZohoBoxApp(getApplicationContext());
    }

    private static String getTranslationKey(ZCApplication zcApplication) {
        return zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName();
    }

    /**
     * The language the user chose for an application, or null when none was chosen.
     */
    public static String getUserSelectedLanguageFromSharedPreferences(Activity activity, ZCApplication zcApplication) {
        if (zcApplication == null || activity == null) {
            return null;
        }
        return activity.getSharedPreferences("Translation", Context.MODE_PRIVATE).getString(getTranslationKey(zcApplication), null);
    }

    public static void setUserSelectedLanguageSharedPreferenceValue(TranslationUserChoiceActivity activity, ZCApplication zcApplication, String language) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("Translation", Context.MODE_PRIVATE).edit();
        if (language == null || "def".equals(language)) {
            editor.remove(getTranslationKey(zcApplication));
        } else {
            editor.putString(getTranslationKey(zcApplication), language);
        }
        editor.commit();
    }

    /**
     * The language code an application shows in: the user's choice, else the application's
     * default translation language, else the given default. "def" stands for the application's
     * default language.
     */
    public static String getLanguageCode(ZCApplication zcApplication, String defaultLanguage, Activity activity) {
        String language = getUserSelectedLanguageFromSharedPreferences(activity, zcApplication);
        if ((language == null || "def".equals(language)) && zcApplication != null && zcApplication.getTranslation() != null) {
            language = zcApplication.getTranslation().getDefaultLanguage();
        }
        if (language == null || language.isEmpty() || "def".equals(language)) {
            language = defaultLanguage;
        }
        return language;
    }

    /**
     * Records which language an application was opened in.
     */
    public static void addTranslationEvent(Activity activity, String country, String language, String appLinkName, String appOwner) {
        HashMap<String, String> properties = new HashMap<String, String>(4);
        properties.put("Language", language);
        properties.put("Country", country);
        properties.put("AppLinkName", appLinkName);
        properties.put("AppOwner", appOwner);
        CreatorJAnalyticsUtil.addEvent("Section", "Translation", properties);
    }

    public static void addJAnalyticsNonFatalException(String logTag, Throwable throwable) {
        Log.e("MobileUtil", logTag, throwable);
        CreatorJAnalyticsUtil.setNonFatalException(throwable);
    }

    public static PackageInfo getPackageInfo(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = activity.getPackageName();
            packageInfo.versionName = BuildConfig.VERSION_NAME;
            packageInfo.versionCode = BuildConfig.VERSION_CODE;
            return packageInfo;
        }
    }

    public static boolean isPackageExisted(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMyServiceRunning(Class<OfflineService> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Start-up, sign in and sign out
    // ---------------------------------------------------------------------------------------

    /**
     * When the process was killed while a screen deeper in the app was shown, Android brings
     * that screen back without the objects the start-up loaded (user, application). The screen is
     * then closed and the app starts again from the splash screen; true tells the screen to stop
     * building itself.
     */
    public static boolean startAppFromSplashIfAppKilled(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isUserSignedIn = ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.isUserSignedIn(activity.getApplicationContext());
        boolean isAppLoaded = ZOHOCreator.getCurrentApplication() != null || isIndividualMobileCreatorApp(activity) && isUserSignedIn;
        if (ZOHOCreator.isAppMemoryNotCleared() || (isUserSignedIn && isAppLoaded)) {
            return false;
        }
        Intent intent = new Intent(activity, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Work done once a signed-in user is known, before the first screen: the offline database,
     * the user's profile picture folder and the pending offline entries.
     */
    public static void doInitialWork(ZCActionBarActivity activity) {
        if (ZOHOCreator.getRecordDBHelper() == null) {
            ZOHOCreator.setRecordsDBHelper(new RecordsDBHelper(activity));
        }
        StorageUtil.createDirectoriesInExternalDirectoryIfNotExists(Environment.getExternalStorageDirectory() + getUserProfilePicFileLocation(activity));
        setIsFromLogin(activity instanceof ZohoCreatorLogin);
        setIsFromSplash(activity instanceof SplashScreen);
        restartServiceFroDownload(false, false);
    }

    /**
     * Before the first sign-in of a build without a production flag, the default application
     * list of the user is fetched once so the dashboard opens with it.
     */
    public static void setInitialTask(ZohoCreatorLogin activity, Object initialData) throws ZCException {
        ZOHOCreator.setProperty("production", (initialData == null) ? "true" : initialData.toString());
        if (isNetworkAvailable(activity)) {
            ZOHOCreator.getApplicationList(true, false);
        }
    }

    /**
     * Clears what this class keeps for the signed-in user.
     */
    public static void logOut() {
        userObjects.clear();
        bulkSubmissionEntries = new ArrayList<ZCRecord>();
        bulkSubmitEntryEditSubmitBtn = null;
        searchAndFilterFields = new HashMap<String, String>();
        urlAndLocalPathToStoreIt.clear();
        currentCalObject = null;
        isStandAloneApp = false;
        isEditSupportUser = false;
        isAppStarted = false;
        failedBulkEntriesCount = 0;
        memoryCache.evictAll();
        ZOHOCreator.setCurrentApplication(null);
        ZOHOCreator.setCurrentSectionList(null);
        ZOHOCreator.setCurrentComponent(null);
        ZOHOCreator.setCurrentForm(null);
        ZOHOCreator.setCurrentView(null);
    }

    /**
     * Signs the user out in the background (LogOutTask) and restarts at the sign-in screen. An
     * invalid-ticket sign out keeps the user's data for the same user's next sign-in.
     */
    public static void signOut(Context context, boolean isInvalidTicketLogout) {
        signOut(context, isInvalidTicketLogout, isInvalidTicketLogout);
    }

    /**
     * The same; without isForceSignOut, a sign out the user asks for while offline only says that
     * there is no network, since the server must end the session.
     */
    public static void signOut(Context context, boolean isInvalidTicketLogout, boolean isForceSignOut) {
        if (!isForceSignOut && !isNetworkAvailable(context)) {
            showAlertDialog(context, context.getString(R.string.commonerror_nonetwork), "");
            return;
        }
        new LogOutTask(context, isInvalidTicketLogout, isCustomerPortalApp(context)).execute();
    }

    /**
     * Registers the device's push token with the server for the signed-in user; true when the
     * server accepted it.
     */
    public static boolean registerWithAppServer(Context context, String registrationId, String installationId) {
        if (registrationId == null || !isNetworkAvailable(context)) {
            return false;
        }
        try {
            String insId = installationId;
            if (insId == null || insId.isEmpty()) {
                insId = ZOHOCreatorAPIUtil.getPushNotificationInstallIdForRegistration();
                ZCreatorDelegate.delegate.setInsId(insId);
            }
            if (insId == null || insId.isEmpty()) {
                return false;
            }
            ZOHOUser zohoUser = ZOHOCreator.getZohoUser(false);
            String userMail = null;
            if (zohoUser != null && zohoUser.getEmailAddresses() != null && !zohoUser.getEmailAddresses().isEmpty()) {
                userMail = zohoUser.getEmailAddresses().get(0);
            }
            String appOwner = ZOHOCreator.getAppOwner();
            String appLinkName = ZOHOCreator.getAppLinkName();
            ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
            if (appLinkName == null && zcApplication != null) {
                appOwner = zcApplication.getAppOwner();
                appLinkName = zcApplication.getAppLinkName();
            }
            String response = ZOHOCreatorAPIUtil.registerPushNotification(insId, registrationId, userMail, appOwner, appLinkName,
                    Build.MANUFACTURER + " " + Build.MODEL);
            return response != null;
        } catch (ZCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Remembers the current application, component, form and report in the activity, so that a
     * screen opened from a notification can put them back when it is resumed.
     */
    public static void storeZCObjectsForNotificationFlow(ZCActionBarActivity activity) {
        if (activity != null && isNotificationFlow) {
            activity.setActivityZCObjects();
            activity.setNotificationFlow(true);
        }
    }

    /**
     * Shaking the device opens the feedback form, unless the feedback form is the screen showing.
     */
    public static void doShakeAction(ZCActionBarActivity activity, boolean isFeedbackForm) {
        if (isFeedbackForm || activity == null || activity.isFinishing()) {
            return;
        }
        ZCTheme.setLayoutType(1);
        Intent intent = new Intent(activity, FormActivity.class);
        intent.putExtra("IS_FEEDBACK_FORM", true);
        intent.putExtra("TITLE", activity.getString(R.string.feedback_label_title));
        activity.startActivity(intent);
    }

    /**
     * The bookings sign-in error page: its text and a sign-in button that goes back to the sign-in
     * page.
     */
    public static void updateErrorPageUIForBookings(View errorLayout, final ZohoCreatorLogin activity) {
        if (errorLayout == null) {
            return;
        }
        TextView messageView = findMessageView(errorLayout instanceof ViewGroup ? (ViewGroup) errorLayout : null);
        if (messageView != null) {
            messageView.setText(activity.getString(R.string.permissions_message_youarenotallowedtoaccess) + " "
                    + activity.getString(R.string.bookingsAppname) + ". " + activity.getString(R.string.permissions_message_contactappowner));
        }
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut(activity, false, true);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Services, schedules and updates
    // ---------------------------------------------------------------------------------------

    /**
     * Starts the offline sync service when there are offline entries to send and a network, and
     * resumes the downloads of saved reports; isFromReceiver tells screens the restart came from a
     * network change, isResumeFileDownload resumes downloads the user had paused.
     */
    public static void restartServiceFroDownload(boolean fromReceiver, boolean isResumeFileDownload) {
        final Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        isFromReceiver = fromReceiver;
        try {
            ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
            if (recordsDBHelper != null && isNetworkAvailable(context) && offlineService == null
                    && recordsDBHelper.getActionCompLinkNameFromOfflineTable(false).size() > 0) {
                Intent serviceIntent = new Intent(context, OfflineService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
            if (recordsDBHelper != null && isNetworkAvailable(context)) {
                HashMap<String, HashMap<String, String>> storedViews = recordsDBHelper.getOfflineStoredViews();
                for (Map.Entry<String, HashMap<String, String>> storedView : storedViews.entrySet()) {
                    HashMap<String, String> viewDetails = storedView.getValue();
                    String downloadStatus = viewDetails.get("FILES_DOWNLOAD_STATUS");
                    // "0" is a download still to finish, "1" one the user paused.
                    if ("0".equals(downloadStatus) || (isResumeFileDownload && "1".equals(downloadStatus))) {
                        Intent downloadIntent = new Intent(context, FileDownloadService.class);
                        downloadIntent.putExtra("TABLE_NAME", storedView.getKey());
                        downloadIntent.putExtra("APP_LINK_NAME", viewDetails.get("APP_LINK_NAME"));
                        downloadIntent.putExtra("APP_OWNER", viewDetails.get("APP_OWNER"));
                        downloadIntent.putExtra("COMPONENT_TYPE", viewDetails.get("COMPONENT_TYPE"));
                        context.startService(downloadIntent);
                    }
                }
            }
        } catch (RuntimeException e) {
            // A service may not be started from the background on newer releases.
            e.printStackTrace();
        } finally {
            isFromReceiver = false;
        }
    }

    /**
     * Schedules (or replaces) the update-check job with the given tag to run once, the given number
     * of seconds from now (AppUpdateService.SCHEDULE_DAYS holds such delays), within a minute.
     */
    public static void createAppUpdateSchedule(Context context, boolean isReplaceCurrent, int delayInSeconds, String tag) {
        // The update job (AppUpdateService, a JobDispatcher JobService) runs when the service is
        // started with the job's tag; the system's alarm starts it once the delay has passed.
        Intent jobIntent = new Intent(context, AppUpdateService.class);
        jobIntent.setAction(tag);
        jobIntent.putExtra("tag", tag);
        int requestCode = tag == null ? 0 : tag.hashCode();
        if (!isReplaceCurrent && android.app.PendingIntent.getService(context, requestCode, jobIntent, android.app.PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getService(context, requestCode, jobIntent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.app.PendingIntent.FLAG_IMMUTABLE : 0));
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            long triggerAt = System.currentTimeMillis() + delayInSeconds * 1000L;
            alarmManager.setWindow(android.app.AlarmManager.RTC, triggerAt, AppUpdateService.EXECUTION_DELAY_TIME * 1000L, pendingIntent);
        }
    }

    /**
     * True when the version the update job last read from the server is newer than the
     * installed one.
     */
    public static boolean isNewVersionAvailable(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AppUpdateService.APP_UPDATE_RECOMMENDATION_TAG, Context.MODE_PRIVATE);
        int latestVersionCode = preferences.getInt(AppUpdateService.CURRENT_APP_VERSION_CODE, -1);
        int installedVersionCode;
        try {
            installedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installedVersionCode = BuildConfig.VERSION_CODE;
        }
        return latestVersionCode > installedVersionCode;
    }

    // ---------------------------------------------------------------------------------------
    // Files and folders
    // ---------------------------------------------------------------------------------------

    private static String getAppFolder(Context context) {
        Context appContext = (context != null) ? context : getApplicationContext();
        return File.separator + appContext.getString(appContext.getApplicationInfo().labelRes) + File.separator;
    }

    /**
     * Folders under external storage (each starting and ending with a separator), as
     * StorageUtil.init creates them.
     */
    public static String getPhotoFileRootDownloadLocation(Context context) {
        return getAppFolder(context) + context.getString(R.string.filelocation_folder_label_photo) + File.separator
                + context.getString(R.string.filelocation_folder_label_zohocreatorimages) + File.separator;
    }

    public static String getPhotoFileDownloadLocation(Context context) {
        return getAppFolder(context) + context.getString(R.string.filelocation_folder_label_photo) + File.separator;
    }

    public static String getFileDownloadLocation(Context context) {
        return getAppFolder(context) + context.getString(R.string.filelocation_folder_label_file) + File.separator;
    }

    public static String getAudioFileDownloadLocation(AppCompatActivity activity) {
        return getAppFolder(activity) + activity.getString(R.string.filelocation_folder_label_audio) + File.separator;
    }

    public static String getVideoFieldDownloadLocation(AppCompatActivity activity) {
        return getAppFolder(activity) + activity.getString(R.string.filelocation_folder_label_video) + File.separator;
    }

    public static String getUserProfilePicFileLocation(Context context) {
        return getAppFolder(context) + context.getString(R.string.filelocation_folder_label_photo) + File.separator + "profile" + File.separator;
    }

    /**
     * Folders under the app's files directory for images edited in reports and taken in forms.
     */
    public static String getInternalStorageImagePathForReport(Context context) {
        return File.separator + "zc_report_images" + File.separator;
    }

    public static String getInternalStorageImagePathForForm(Context context) {
        return File.separator + "zc_form_images" + File.separator;
    }

    public static void deleteFilesInFolder(File folder) {
        File[] files = (folder != null) ? folder.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesInFolder(file);
            }
            file.delete();
        }
    }

    /**
     * Deletes the files the signed-in user downloaded or cached (photos, files, audio, video and
     * cached images).
     */
    public static void deleteStoredFiles(Context context) {
        File root = Environment.getExternalStorageDirectory();
        deleteFilesInFolder(new File(root, getPhotoFileDownloadLocation(context)));
        deleteFilesInFolder(new File(root, getFileDownloadLocation(context)));
        deleteFilesInFolder(new File(root, getAppFolder(context) + context.getString(R.string.filelocation_folder_label_audio)));
        deleteFilesInFolder(new File(root, getAppFolder(context) + context.getString(R.string.filelocation_folder_label_video)));
        deleteFilesInFolder(new File(context.getFilesDir(), getInternalStorageImagePathForReport(context)));
        StorageUtil.clearCacheDirectory(context);
        memoryCache.evictAll();
    }

    /**
     * Deletes the images and media that forms kept in the app's files directory.
     */
    public static void deleteFormMediaInternalCache(Context context) {
        StorageUtil.deleteMediaCacheFilesFromInternalStorage(context);
        StorageUtil.deleteMediaCacheFilesFromInternalStorage(new File(context.getFilesDir(), getInternalStorageImagePathForForm(context)));
    }

    // ---------------------------------------------------------------------------------------
    // Recently accessed components
    // ---------------------------------------------------------------------------------------

    /**
     * Records that a component was opened: its access count goes up and its access time becomes
     * now (a first access adds it).
     */
    public static void insertAccessedComponents(AppCompatActivity activity, String appName, ZCComponent zcComponent) {
        if (zcComponent == null || zcComponent.getComponentLinkName() == null) {
            return;
        }
        ZCAccessedComponentsDb accessedComponentsDb = new ZCAccessedComponentsDb(activity);
        android.database.sqlite.SQLiteDatabase database = accessedComponentsDb.getWritableDatabase();
        String table = ZCAccessedComponentsDb.getTableAccessedComponents();
        String where = ZCAccessedComponentsDb.getColumnAppLinkName() + "=? AND " + ZCAccessedComponentsDb.getColumnAppOwner() + "=? AND "
                + ZCAccessedComponentsDb.getColumnComponentLinkName() + "=?";
        String[] whereArgs = {zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName()};
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        Cursor cursor = null;
        try {
            cursor = database.query(table, new String[]{ZCAccessedComponentsDb.getColumnAccessedCount()}, where, whereArgs, null, null, null);
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(ZCAccessedComponentsDb.getColumnLastAccessedTime(), now);
            values.put(ZCAccessedComponentsDb.getColumnAppName(), appName);
            values.put(ZCAccessedComponentsDb.getColumnComponentName(), zcComponent.getComponentName());
            values.put(ZCAccessedComponentsDb.getColumnComponentType(), zcComponent.getType());
            if (cursor.moveToFirst()) {
                values.put(ZCAccessedComponentsDb.getColumnAccessedCount(), cursor.getInt(0) + 1);
                database.update(table, values, where, whereArgs);
            } else {
                values.put(ZCAccessedComponentsDb.getColumnAppLinkName(), zcComponent.getAppLinkName());
                values.put(ZCAccessedComponentsDb.getColumnAppOwner(), zcComponent.getAppOwner());
                values.put(ZCAccessedComponentsDb.getColumnComponentLinkName(), zcComponent.getComponentLinkName());
                values.put(ZCAccessedComponentsDb.getColumnAccessedCount(), 1);
                database.insert(table, null, values);
            }
        } finally {
            accessedComponentsDb.closeCursor(cursor);
            database.close();
        }
    }

    /**
     * The accessed components, most recent first.
     */
    public static List<AccessedComponents> getRecentlyVisited(AppCompatActivity activity) {
        return ZCAccessedComponentsDb.getAccessedComponentList(activity);
    }

    public static void deleteAccessedComponents(Context context) {
        ZCAccessedComponentsDb accessedComponentsDb = new ZCAccessedComponentsDb(context);
        android.database.sqlite.SQLiteDatabase database = accessedComponentsDb.getWritableDatabase();
        try {
            database.delete(ZCAccessedComponentsDb.getTableAccessedComponents(), null, null);
        } finally {
            database.close();
        }
    }

    /**
     * Undoes backslash escapes in a name read back from the database ("\'" becomes "'").
     */
    public static String removeEscapeCharacter(String value) {
        if (value == null || value.indexOf('\\') == -1) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                if (next == 'n') {
                    builder.append('\n');
                } else if (next == 't') {
                    builder.append('\t');
                } else {
                    builder.append(next);
                }
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Keeps the application's components in the local database (recents are read joined with
     * them) and marks the components stored for offline use. Offline, only the sections with such
     * a component are returned; online, all of them.
     */
    public static List<ZCSection> doWorkOnComponentsForOfflineAndReturnSectionList(boolean isNetworkAvailable, ZCApplication zcApplication, List<ZCSection> sectionList) {
        if (sectionList == null || zcApplication == null) {
            return sectionList;
        }
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
        if (recordsDBHelper == null) {
            return sectionList;
        }
        if (isNetworkAvailable) {
            recordsDBHelper.storeComponentsInfoInTable(zcApplication, sectionList);
        }
        List<String> offlinedLinkNames = recordsDBHelper.getOfflinedApplicationSectionLinkNames(zcApplication.getAppLinkName(), zcApplication.getAppOwner(), false);
        List<ZCSection> offlineSections = new ArrayList<ZCSection>();
        for (ZCSection zcSection : sectionList) {
            boolean hasOfflineComponent = false;
            if (zcSection.getComponents() != null) {
                for (ZCComponent zcComponent : zcSection.getComponents()) {
                    if (offlinedLinkNames.contains(zcComponent.getComponentLinkName())) {
                        zcComponent.setStoredInOffline(true);
                        hasOfflineComponent = true;
                    }
                }
            }
            if (hasOfflineComponent) {
                offlineSections.add(zcSection);
            }
        }
        return isNetworkAvailable ? sectionList : offlineSections;
    }

    // ---------------------------------------------------------------------------------------
    // Dates, times and text
    // ---------------------------------------------------------------------------------------

    /**
     * Rewrites a date or date-time value from one pattern to another, for example
     * ("yyyy-MM-dd", "dd-MMM-yyyy", "2014-12-31") gives "31-Dec-2014". A value that does not
     * match the first pattern is returned unchanged.
     */
    public static String getDateFormatModifiedDateTime(String fromPattern, String toPattern, String value) {
        if (value == null || fromPattern == null || toPattern == null) {
            return value;
        }
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat(fromPattern, Locale.ENGLISH);
            fromFormat.setLenient(false);
            Date date = fromFormat.parse(value.trim());
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Today and yesterday as yyyy-MM-dd, the form AccessedComponents.getDateValue gives.
     */
    public static String getCurentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Today at midnight, as the calendar screens give their days.
     */
    public static Calendar getToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * The part of a second left in a number of milliseconds, rounded: 1 from 500 ms on, else 0.
     */
    public static long roundOffValueToSecondsFromMilliseconds(int milliseconds) {
        return (milliseconds % 1000 >= 500) ? 1 : 0;
    }

    /**
     * A download's remaining time in words, for example 95000 ms gives "1 min 35 sec left".
     */
    public static String getTextForEstimationTime(long remainingMillis) {
        long totalSeconds = Math.max(0, (remainingMillis + 999) / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append(" hr ");
        }
        if (minutes > 0) {
            builder.append(minutes).append(" min ");
        }
        if (hours == 0 && (seconds > 0 || minutes == 0)) {
            builder.append(seconds).append(" sec ");
        }
        return builder.append("left").toString();
    }

    /**
     * Counts a download's remaining-time text down by a second each time it runs, from the
     * estimate to the given floor, and then stops its timer.
     */
    public static class TimeDecreasingTimerTask extends TimerTask {
        private final Timer timer = new Timer();
        private long remainingTime;
        private final long minimumTime;
        private final ProximaNovaTextView textView;

        public TimeDecreasingTimerTask(long remainingTime, long minimumTime, ProximaNovaTextView textView) {
            this.remainingTime = remainingTime;
            this.minimumTime = minimumTime;
            this.textView = textView;
        }

        public Timer getTimer() {
            return timer;
        }

        @Override
        public boolean cancel() {
            timer.cancel();
            return super.cancel();
        }

        @Override
        public void run() {
            remainingTime -= 1000;
            if (remainingTime <= minimumTime || remainingTime <= 0) {
                remainingTime = Math.max(remainingTime, Math.max(minimumTime, 0));
                cancel();
                timer.cancel();
            }
            final String text = getTextForEstimationTime(remainingTime);
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(text);
                }
            });
        }
    }

    /**
     * The file path in the MediaStore DATA column of the uri's first row; null when the uri gives
     * no row or no such column.
     */
    public static String getMediaFilePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean isHTMLString(String text) {
        return text != null && text.matches("(?s).*<\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?\\s*>.*");
    }

    /**
     * The plain text of an HTML string (tags removed, entities decoded).
     */
    public static String stringFromHtml(String html) {
        if (html == null) {
            return "";
        }
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        return spanned.toString().trim();
    }

    /**
     * Joins the values with the separator; with isQuoted each value is put in double quotes.
     */
    public static String getListAsString(List<String> values, String separator, boolean isQuoted) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(isQuoted ? "\"" + value + "\"" : value);
        }
        return builder.toString();
    }

    /**
     * A readable name from a link name: underscores become spaces ("Employee_Details" gives
     * "Employee Details").
     */
    public static String getDisplayNameFromLinkName(String linkName) {
        if (linkName == null) {
            return "";
        }
        return linkName.replace('_', ' ').trim();
    }

    /**
     * The group header of a calendar group: its values joined by commas.
     */
    public static String getTitle(List<String> groupHeaderValues) {
        return getListAsString(groupHeaderValues, ", ", false);
    }

    /**
     * The header of one group of a grouped report, as "Column: value" pairs of the group-by
     * columns (the column names in bold when isHtml). An empty value shows as "None".
     */
    public static String getTitle(ZCReport zcReport, List<ZCGroup> zcGroups, int groupPosition, Context context, boolean isHtml) {
        if (zcGroups == null || groupPosition < 0 || groupPosition >= zcGroups.size()) {
            return "";
        }
        List<String> headerValues = zcGroups.get(groupPosition).getGroupHeaderValues();
        List<ZCColumn> groupByColumns = (zcReport != null) ? zcReport.getGroupByColumns() : null;
        StringBuilder title = new StringBuilder();
        if (headerValues == null) {
            return "";
        }
        for (int i = 0; i < headerValues.size(); i++) {
            String value = headerValues.get(i);
            if (value == null || value.trim().isEmpty()) {
                value = context.getString(R.string.ui_label_none);
            }
            if (title.length() > 0) {
                title.append(isHtml ? ", " : ", ");
            }
            if (groupByColumns != null && i < groupByColumns.size()) {
                String columnName = groupByColumns.get(i).getDisplayName();
                title.append(isHtml ? "<b>" + TextUtils.htmlEncode(columnName) + "</b>: " : columnName + ": ");
            }
            title.append(isHtml ? TextUtils.htmlEncode(value) : value);
        }
        return title.toString();
    }

    /**
     * Fills an action's content template for one record: each ${FieldLinkName} becomes the
     * record's value of that field. An empty template gives "Field: value" lines of the record.
     */
    public static String changeContentString(ZCReport zcReport, ZCRecord zcRecord, String contentTemplate) {
        if (zcRecord == null) {
            return (contentTemplate == null) ? "" : contentTemplate;
        }
        List<ZCRecordValue> recordValues = zcRecord.getValues();
        if (contentTemplate == null || contentTemplate.trim().isEmpty()) {
            StringBuilder builder = new StringBuilder();
            if (recordValues != null) {
                for (ZCRecordValue recordValue : recordValues) {
                    if (recordValue.getField() == null) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(recordValue.getField().getDisplayName()).append(": ").append(getPlainDisplayValue(recordValue));
                }
            }
            return builder.toString();
        }
        String content = contentTemplate;
        if (recordValues != null) {
            for (ZCRecordValue recordValue : recordValues) {
                if (recordValue.getField() == null) {
                    continue;
                }
                String fieldName = recordValue.getField().getFieldName();
                content = content.replace("${" + fieldName + "}", getPlainDisplayValue(recordValue));
            }
        }
        return content;
    }

    private static String getPlainDisplayValue(ZCRecordValue recordValue) {
        String displayValue = recordValue.getDisplayValue();
        if (displayValue == null) {
            return "";
        }
        return isHTMLString(displayValue) ? stringFromHtml(displayValue) : displayValue;
    }

    /**
     * The text of a subform value for a table cell: HTML turned into plain text, cut to maxLength
     * characters (0 for no limit) and, with isTrim, without surrounding blanks.
     */
    public static String getFormattedText(String text, ZCRecordValue recordValue, Object zcColumn, Context context, boolean isHtml, int maxLength, boolean isTrim) {
        if (text == null) {
            return "";
        }
        String formatted = (isHtml || isHTMLString(text)) ? stringFromHtml(text) : text;
        if (isTrim) {
            formatted = formatted.trim();
        }
        if (maxLength > 0 && formatted.length() > maxLength) {
            formatted = formatted.substring(0, maxLength) + "...";
        }
        return formatted;
    }

    /**
     * Gives a text view the record value's text properties (colour, bold, italic, underline,
     * strike-through) and returns the value's text.
     */
    public static String setTextProperty(ZCRecordValue recordValue, Object zcColumn, Context context, View view, boolean isSummary) {
        if (recordValue == null) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (recordValue.isTextColorApplied()) {
                textView.setTextColor(recordValue.getTextColor());
            }
            int style = Typeface.NORMAL;
            if (recordValue.isBold() && recordValue.isItalic()) {
                style = Typeface.BOLD_ITALIC;
            } else if (recordValue.isBold()) {
                style = Typeface.BOLD;
            } else if (recordValue.isItalic()) {
                style = Typeface.ITALIC;
            }
            if (style != Typeface.NORMAL) {
                textView.setTypeface(textView.getTypeface(), style);
            }
            int paintFlags = textView.getPaintFlags();
            if (recordValue.isUnderLine()) {
                paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
            }
            if (recordValue.isLineThrough()) {
                paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
            }
            textView.setPaintFlags(paintFlags);
        }
        return getFormattedText(recordValue.getDisplayValue(), recordValue, zcColumn, context, false, 0, !isSummary);
    }

    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder builder, String text, ZCRecordValue recordValue, boolean isLabel, Context context) {
        return getPropertyAppliedSpannableStringBuilderForSummary(builder, text, recordValue, isLabel, context, false, 0);
    }

    public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder builder, String text, ZCRecordValue recordValue, boolean isLabel, ZCActionBarActivity activity, boolean isLink, int linkColor) {
        return getPropertyAppliedSpannableStringBuilderForSummary(builder, text, recordValue, isLabel, (Context) activity, isLink, linkColor);
    }

    /**
     * Applies a record value's text properties to the whole of a summary value: bold, italic,
     * underline, strike-through, text colour, background colour and font size (in px or %). A
     * link value is coloured with the link colour unless the value has a colour of its own.
     */
    private static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(SpannableStringBuilder builder, String text, ZCRecordValue recordValue, boolean isLabel, Context context, boolean isLink, int linkColor) {
        if (builder == null) {
            builder = new SpannableStringBuilder(text == null ? "" : text);
        }
        int length = builder.length();
        if (recordValue == null || isLabel || length == 0) {
            return builder;
        }
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (recordValue.isBold() && recordValue.isItalic()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, length, flags);
        } else if (recordValue.isBold()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, length, flags);
        } else if (recordValue.isItalic()) {
            builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, flags);
        }
        if (recordValue.isUnderLine()) {
            builder.setSpan(new UnderlineSpan(), 0, length, flags);
        }
        if (recordValue.isLineThrough()) {
            builder.setSpan(new StrikethroughSpan(), 0, length, flags);
        }
        if (recordValue.isTextColorApplied()) {
            builder.setSpan(new ForegroundColorSpan(recordValue.getTextColor()), 0, length, flags);
        } else if (isLink) {
            builder.setSpan(new ForegroundColorSpan(linkColor), 0, length, flags);
        }
        if (recordValue.getBgColor() != -1 && recordValue.getBgColor() != 0) {
            builder.setSpan(new BackgroundColorSpan(recordValue.getBgColor()), 0, length, flags);
        }
        float relativeSize = getRelativeFontSize(recordValue.getFontSize());
        if (relativeSize > 0 && relativeSize != 1f) {
            builder.setSpan(new RelativeSizeSpan(relativeSize), 0, length, flags);
        }
        return builder;
    }

    /**
     * A value's font size relative to the normal 14px summary text: "21px" gives 1.5 and "150%"
     * gives 1.5; anything else gives 0.
     */
    private static float getRelativeFontSize(String fontSize) {
        if (fontSize == null) {
            return 0;
        }
        String size = fontSize.trim().toLowerCase(Locale.ENGLISH);
        try {
            if (size.endsWith("px")) {
                return Float.parseFloat(size.substring(0, size.length() - 2).trim()) / 14f;
            } else if (size.endsWith("%")) {
                return Float.parseFloat(size.substring(0, size.length() - 1).trim()) / 100f;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Records of a report
    // ---------------------------------------------------------------------------------------

    /**
     * The report's record list itself (not a copy), so callers that change it change the
     * report's records; no report gives an empty list.
     */
    public static List<ZCRecord> getRecords(ZCReport zcReport) {
        if (zcReport == null) {
            return new ArrayList<ZCRecord>();
        }
        // a map narrowed to one marker shows the records at the report's location
        if (zcReport.isGetRecInSpecificLocOFMap()) {
            List<ZCRecord> atLocation = new ArrayList<ZCRecord>();
            for (ZCRecord record : zcReport.getRecords()) {
                if (record.getLatitude() == zcReport.getLatitude() && record.getLongitude() == zcReport.getLongitude()) {
                    atLocation.add(record);
                }
            }
            return atLocation;
        }
        // a calendar with a group chosen shows that group's records of the day shown
        int groupPosition = zcReport.getCalendarReportGroupPosition();
        if (groupPosition >= 0 && groupPosition < zcReport.getGroups().size()) {
            List<ZCRecord> dayRecords = zcReport.getGroups().get(groupPosition).getEventRecordsMap().get(getCurrentCalObject().getTime());
            return dayRecords == null ? new ArrayList<ZCRecord>() : dayRecords;
        }
        // a board shows the cards of its column on screen, each column holding its own records
        if ("kanban".equals(zcReport.getType()) && zcReport.getCurrentKanbanColumn() != null) {
            return zcReport.getCurrentKanbanColumn().getRecords();
        }
        return zcReport.getRecords();
    }

    /**
     * The ids an action on one record works on: the selected records on the bulk selection
     * screen, otherwise the record at the position.
     */
    public static List<Long> getRecordIdsForAction(ZCReport zcReport, int recordPosition) {
        List<Long> recordIds = new ArrayList<Long>();
        List<ZCRecord> records = getRecords(zcReport);
        if (records == null) {
            return recordIds;
        }
        if (zcReport.isBulkActionScreen()) {
            for (ZCRecord zcRecord : records) {
                if (zcRecord.isSelected()) {
                    recordIds.add(zcRecord.getRecordId());
                }
            }
        } else if (recordPosition >= 0 && recordPosition < records.size()) {
            recordIds.add(records.get(recordPosition).getRecordId());
        }
        return recordIds;
    }

    /**
     * The position of the record with the id in the report's records, or -1.
     */
    public static int getRecordPositionFromRecordId(long recordId, ZCReport zcReport) {
        List<ZCRecord> records = getRecords(zcReport);
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getRecordId() == recordId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int getRecordPositionFromRecordId(Long recordId, ZCReport zcReport) {
        return (recordId == null) ? -1 : getRecordPositionFromRecordId(recordId.longValue(), zcReport);
    }

    /**
     * The records of a month's events, each once (an event over several days is listed under
     * each of its days), in date order.
     */
    public static List<ZCRecord> getRecordListFromMonthEvents(HashMap<Date, List<ZCRecord>> eventRecordsMap) {
        List<ZCRecord> recordList = new ArrayList<ZCRecord>();
        if (eventRecordsMap == null) {
            return recordList;
        }
        List<Date> dates = new ArrayList<Date>(eventRecordsMap.keySet());
        Collections.sort(dates);
        for (Date date : dates) {
            List<ZCRecord> records = eventRecordsMap.get(date);
            if (records == null) {
                continue;
            }
            for (ZCRecord zcRecord : records) {
                if (!recordList.contains(zcRecord)) {
                    recordList.add(zcRecord);
                }
            }
        }
        return recordList;
    }

    /**
     * Number of columns with a search condition on the report.
     */
    public static int getSearchCount(ZCReport zcReport) {
        int count = 0;
        if (zcReport != null && zcReport.getColumns() != null) {
            for (ZCColumn zcColumn : zcReport.getColumns()) {
                if (zcColumn.getCondition() != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Number of filter values chosen, counting a chosen custom filter as one.
     */
    public static int getFilteredCount(ZCReport zcReport) {
        int count = 0;
        if (zcReport == null) {
            return count;
        }
        if (zcReport.getFilters() != null) {
            for (com.zoho.creator.framework.model.components.report.ZCFilter zcFilter : zcReport.getFilters()) {
                if (zcFilter.getValues() == null) {
                    continue;
                }
                for (com.zoho.creator.framework.model.components.report.ZCFilterValue filterValue : zcFilter.getValues()) {
                    if (filterValue.isSelected()) {
                        count++;
                    }
                }
            }
        }
        if (zcReport.getSelectedCustomFilter() != null) {
            count++;
        }
        return count;
    }

    public static int getGroupedColoumnsCount(ZCReport zcReport) {
        return (zcReport == null || zcReport.getGroupByColumns() == null) ? 0 : zcReport.getGroupByColumns().size();
    }

    public static int getSortedColoumnsCount(ZCReport zcReport) {
        return (zcReport == null || zcReport.getSortByColumns() == null) ? 0 : zcReport.getSortByColumns().size();
    }

    // ---------------------------------------------------------------------------------------
    // Actions on records and reports
    // ---------------------------------------------------------------------------------------

    /**
     * Request codes the report screens use for the screens an action opens; their
     * onActivityResult reload or refresh by them.
     */
    static final int REQUEST_CODE_RECORD_SUMMARY = 10;
    static final int REQUEST_CODE_CUSTOM_FILTER = 11;
    static final int REQUEST_CODE_FILTER = 12;
    static final int REQUEST_CODE_GROUP_BY = 13;
    static final int REQUEST_CODE_SEARCH = 14;
    static final int REQUEST_CODE_SORT = 15;
    // the code the table, board and map reload on and the calendar's day view adds with (the sort's too)
    static final int REQUEST_CODE_ADD_RECORD = 15;
    static final int REQUEST_CODE_BULK_ACTION = 7;
    static final int REQUEST_CODE_EDIT_RECORD = 18;
    static final int REQUEST_CODE_OPEN_URL = 21;

    /**
     * Task states the report screens run an action on one record with (see their
     * doInBackground): delete, duplicate, custom action, switch push notifications.
     */
    static final int ACTION_STATE_DELETE = 3;
    static final int ACTION_STATE_DUPLICATE = 4;
    static final int ACTION_STATE_CUSTOM_ACTION = 13;

    /**
     * The font icon glyph of an action type (the action bar and menus show these).
     */
    public static String getStringForActionType(ZCActionType actionType, Activity activity) {
        int iconId;
        if (actionType == null) {
            iconId = R.string.icon_more;
        } else {
            switch (actionType) {
                case ADD:
                    iconId = R.string.icon_add;
                    break;
                case EDIT:
                case BULK_EDIT:
                    iconId = R.string.icon_edit;
                    break;
                case DELETE:
                    iconId = R.string.icon_delete;
                    break;
                case SEARCH:
                    iconId = R.string.icon_report_searchby;
                    break;
                case FILTER:
                case CUSTOM_FILTER:
                    iconId = R.string.icon_filter;
                    break;
                case GROUP_BY:
                    iconId = R.string.icon_groupby;
                    break;
                case SORT:
                    iconId = R.string.icon_sort;
                    break;
                case SHOW_NATIVE_SHARE_WIDGET:
                case SEND_AS_MAIL:
                case SEND_AS_MESSAGE:
                case SHARE_ON_WHATSAPP:
                case SEND_AS_LINK:
                case COPY:
                case SEND_MAIL_TO:
                case SEND_MESSAGE_TO:
                    iconId = R.string.icon_share;
                    break;
                case OPEN_URL_IN_BROWSER:
                case NAVIGATE_TO:
                    iconId = R.string.icon_open_in_browser;
                    break;
                case LOCATED_ON_A_MAP:
                    iconId = R.string.icon_map;
                    break;
                case CREATE_EVENT:
                    iconId = R.string.icon_date;
                    break;
                case EXPORT:
                case EXPORT_WHOLE_REPORT:
                case EXPORT_SELECTED_RECORD:
                case DOWNLOAD:
                case PRINT:
                    iconId = R.string.icon_spreadsheet;
                    break;
                case ENABLE_PUSH_NOTIFICATION:
                case DISABLE_PUSH_NOTIFICATION:
                case NOTIFY:
                    iconId = R.string.icon_notification;
                    break;
                case APPROVE:
                    iconId = R.string.icon_completed;
                    break;
                case REJECT:
                    iconId = R.string.icon_denied;
                    break;
                case RECORD_SUMMARY:
                case OPEN_RECORD:
                    iconId = R.string.icon_report;
                    break;
                default:
                    iconId = R.string.icon_more;
                    break;
            }
        }
        return activity.getResources().getString(iconId);
    }

    /**
     * The positive button of an action's confirmation: Delete, Duplicate, or OK.
     */
    public static String getPositiveButtonTextForAction(Context context, ZCActionType actionType) {
        if (actionType == ZCActionType.DELETE) {
            return context.getString(R.string.ui_label_delete);
        } else if (actionType == ZCActionType.DUPLICATE) {
            return context.getString(R.string.ui_label_duplicate);
        }
        return context.getString(R.string.ui_label_ok);
    }

    public static void executeAction(AppCompatActivity activity, ZCAction action, int position, int sectionIndex, int positionInGroup,
                                     SwipeMenuListView listView, ZCReport zcReport, boolean isFromMenu) {
        executeAction(activity, action, position, sectionIndex, positionInGroup, listView, zcReport, isFromMenu, null, false);
    }

    public static void executeAction(Activity activity, ZCAction action, int position, int sectionIndex, int positionInGroup,
                                     SwipeMenuListView listView, ZCReport zcReport, boolean isFromMenu, ZCViewInterface viewInterface) {
        executeAction(activity, action, position, sectionIndex, positionInGroup, listView, zcReport, isFromMenu, viewInterface, false);
    }

    /**
     * Runs a report action chosen from a menu, a swipe, a tap or a long press. position is the
     * record's place in the report's records (-1 for report actions), sectionIndex and
     * positionInGroup its group and place there in a grouped list. Record actions that need the
     * server (delete, duplicate, custom actions) are confirmed and then run by the report screen's
     * task; the others open the screen or app that does them.
     */
    public static void executeAction(final Activity activity, final ZCAction action, int position, int sectionIndex, int positionInGroup,
                                     SwipeMenuListView listView, final ZCReport zcReport, boolean isFromMenu, ZCViewInterface viewInterface, boolean isFromTap) {
        if (activity == null || action == null || action.getType() == null) {
            return;
        }
        final ZCViewInterface reportScreen = (viewInterface != null) ? viewInterface : findReportScreen(activity);
        // the detail screen's own executeAction hands what it does not do itself back here, naming itself
        if (viewInterface == null && reportScreen != null && reportScreen.getFragment() instanceof DetailViewListFragment
                && ((DetailViewListFragment) reportScreen.getFragment()).executeAction(action)) {
            return;
        }
        final ZCRecord zcRecord = getRecordForAction(zcReport, position, sectionIndex, positionInGroup);
        if (zcReport != null && zcReport.isBulkActionScreen() && !isFromMenu && zcRecord != null) {
            // on the bulk selection screen a tap on a record ticks or unticks it, as the grouped list's rows do
            zcRecord.setSelected(!zcRecord.isSelected());
            if (reportScreen != null) {
                reportScreen.updateRecordCountForBulkAction(zcRecord.isSelected());
            }
            return;
        }
        final int recordPosition = (zcRecord != null) ? getRecords(zcReport).indexOf(zcRecord) : position;
        if (listView != null && recordPosition >= 0) {
            doCloseMenu = true;
        }
        // picked from the report's own menu, not for one record: it runs on the records the user selects
        final boolean forSelectedRecords = zcRecord == null && zcReport != null && !isFromTap && isFromMenu && recordPosition < 0;
        if (zcReport != null) {
            ZOHOCreator.setCurrentView(zcReport);
        }
        ZCActionType actionType = action.getType();
        switch (actionType) {
            case ADD: {
                Intent intent = new Intent(activity, FormActivity.class);
                intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_ADD_FROM_VIEW);
                putPopupExtras(activity, intent);
                startActivityForResult(activity, reportScreen, intent, REQUEST_CODE_ADD_RECORD);
                break;
            }
            case EDIT: {
                if (zcRecord == null) {
                    break;
                }
                Intent intent = new Intent(activity, FormActivity.class);
                intent.putExtra("FORM_ENTRY_TYPE", ZCForm.FORM_EDIT);
                intent.putExtra("recordposition", recordPosition);
                intent.putExtra("RECORDLINKID", zcRecord.getRecordId());
                putPopupExtras(activity, intent);
                // the map and the board show an edited record again on the summary's code (10), the list, table and calendar on 18
                Fragment screen = (reportScreen != null) ? reportScreen.getFragment() : null;
                startActivityForResult(activity, reportScreen, intent, screen instanceof MapViewFragment || screen instanceof KanbanViewBaseFragment ? REQUEST_CODE_RECORD_SUMMARY : REQUEST_CODE_EDIT_RECORD);
                break;
            }
            case DELETE:
            case DUPLICATE: {
                if (zcRecord == null) {
                    if (forSelectedRecords) {
                        startBulkSelection(reportScreen, zcReport, action);
                    }
                    break;
                }
                final boolean isDelete = actionType == ZCActionType.DELETE;
                final AlertDialog alertDialog = showAlertDialogWithPositiveAndNegativeButtons(activity, "",
                        activity.getString(isDelete ? R.string.recordsummary_deleteconfirmation : R.string.recordsummary_duplicate_confirmation),
                        getPositiveButtonTextForAction(activity, actionType));
                getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        setLoaderText(activity.getString(isDelete ? R.string.recordsummary_label_deleting : R.string.recordsummary_label_duplicating) + "...");
                        startRecordActionTask(reportScreen, isDelete ? ACTION_STATE_DELETE : ACTION_STATE_DUPLICATE, recordPosition, -1);
                    }
                });
                break;
            }
            case CUSTOM_ACTION: {
                if (zcRecord == null) {
                    if (forSelectedRecords) {
                        startBulkSelection(reportScreen, zcReport, action);
                    }
                    break;
                }
                final long customActionId = action.getCustomActionId();
                String message = action.getSingleRecordConfirmMessage();
                if (TextUtils.isEmpty(message)) {
                    message = action.getcustomActionConfirmationMsg();
                }
                if (TextUtils.isEmpty(message)) {
                    startRecordActionTask(reportScreen, ACTION_STATE_CUSTOM_ACTION, recordPosition, customActionId);
                } else {
                    String positiveLabel = TextUtils.isEmpty(action.getSingleRecordPositiveButtonLabel()) ? activity.getString(R.string.ui_label_ok) : action.getSingleRecordPositiveButtonLabel();
                    String negativeLabel = TextUtils.isEmpty(action.getSingleRecordNegativeButtonLabel()) ? activity.getString(R.string.ui_label_cancel) : action.getSingleRecordNegativeButtonLabel();
                    final AlertDialog alertDialog = showAlertDialogWithPositiveAndNegativeButtons(activity, "", message, positiveLabel, negativeLabel);
                    getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            startRecordActionTask(reportScreen, ACTION_STATE_CUSTOM_ACTION, recordPosition, customActionId);
                        }
                    });
                }
                break;
            }
            case RECORD_SUMMARY:
            case OPEN_RECORD: {
                if (zcRecord == null) {
                    break;
                }
                Intent intent = new Intent(activity, DetailViewListActivity.class);
                intent.putExtra("POSITION", recordPosition);
                intent.putExtra("RECID", zcRecord.getRecordId());
                intent.putExtra("FROM", "VIEW");
                putPopupExtras(activity, intent);
                startActivityForResult(activity, reportScreen, intent, REQUEST_CODE_RECORD_SUMMARY);
                break;
            }
            case SEARCH:
                openCriteriaScreen(activity, reportScreen, actionType, REQUEST_CODE_SEARCH);
                break;
            case FILTER:
                openCriteriaScreen(activity, reportScreen, actionType, REQUEST_CODE_FILTER);
                break;
            case CUSTOM_FILTER: {
                // the report screen lists its custom filters in its title's popup and applies the one picked (setCustomFilterView)
                View title = reportScreen != null && reportScreen.isInlineViewFlow() && reportScreen.getFragment().getView() != null
                        ? reportScreen.getFragment().getView().findViewById(R.id.individual_view_title_textview) : activity.findViewById(R.id.actionBarTitle);
                if (title != null) {
                    title.performClick();
                }
                break;
            }
            case GROUP_BY:
                openCriteriaScreen(activity, reportScreen, actionType, REQUEST_CODE_GROUP_BY);
                break;
            case SORT:
                openCriteriaScreen(activity, reportScreen, actionType, REQUEST_CODE_SORT);
                break;
            case MAKE_A_PHONE_CALL: {
                String number = getActionFieldValue(zcRecord, action);
                if (!number.isEmpty()) {
                    startExternalActivity(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
                }
                break;
            }
            case SEND_MAIL_TO: {
                String address = getActionFieldValue(zcRecord, action);
                startExternalActivity(activity, Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)),
                        activity.getString(R.string.recordlisting_action_chooserdialog_label_sendmail)));
                break;
            }
            case SEND_MESSAGE_TO: {
                String number = getActionFieldValue(zcRecord, action);
                startExternalActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number)));
                break;
            }
            case LOCATED_ON_A_MAP: {
                String address = getActionFieldValue(zcRecord, action);
                if (zcRecord != null && (zcRecord.getLatitude() != 0 || zcRecord.getLongitude() != 0)) {
                    ZCViewUtil.openAddressInGoogleMap(activity, String.valueOf(zcRecord.getLatitude()), String.valueOf(zcRecord.getLongitude()), address);
                } else if (!address.isEmpty()) {
                    startExternalActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
                }
                break;
            }
            case ADD_TO_CONTACT: {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
                fillContactIntent(intent, zcRecord, action);
                startExternalActivity(activity, intent);
                break;
            }
            case CREATE_EVENT: {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(android.provider.CalendarContract.Events.CONTENT_URI);
                intent.putExtra(android.provider.CalendarContract.Events.TITLE, getActionFieldValue(zcRecord, action));
                if (zcRecord != null && zcRecord.getStartTime() != null) {
                    intent.putExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, zcRecord.getStartTime().getTime());
                }
                if (zcRecord != null && zcRecord.getEndTime() != null) {
                    intent.putExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, zcRecord.getEndTime().getTime());
                }
                startExternalActivity(activity, intent);
                break;
            }
            case COPY: {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(action.getActionDisplayName(), changeContentString(zcReport, zcRecord, action.getContentString())));
                    Toast.makeText(activity, activity.getString(R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SHOW_NATIVE_SHARE_WIDGET:
            case SEND_AS_LINK: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, changeContentString(zcReport, zcRecord, action.getContentString()));
                startExternalActivity(activity, Intent.createChooser(shareIntent, activity.getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));
                break;
            }
            case SEND_AS_MAIL: {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, action.getActionDisplayName());
                emailIntent.putExtra(Intent.EXTRA_TEXT, changeContentString(zcReport, zcRecord, action.getContentString()));
                startExternalActivity(activity, Intent.createChooser(emailIntent, activity.getString(R.string.recordlisting_action_chooserdialog_label_sendmail)));
                break;
            }
            case SEND_AS_MESSAGE: {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", changeContentString(zcReport, zcRecord, action.getContentString()));
                startExternalActivity(activity, smsIntent);
                break;
            }
            case SHARE_ON_WHATSAPP: {
                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                whatsAppIntent.setType("text/plain");
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, changeContentString(zcReport, zcRecord, action.getContentString()));
                if (!startExternalActivity(activity, whatsAppIntent)) {
                    Toast.makeText(activity, activity.getString(R.string.recordlisting_action_chooserdialog_failuremessage_nowhatsapp), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case OPEN_URL_IN_BROWSER: {
                String url = getActionFieldValue(zcRecord, action);
                if (!url.isEmpty()) {
                    if (!url.contains("://")) {
                        url = "http://" + url;
                    }
                    startExternalActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            }
            case NAVIGATE_TO: {
                if (activity instanceof AppCompatActivity) {
                    openUrl(action.getContentString(), (AppCompatActivity) activity, null, ZCOpenUrl.NEW_WINDOW, "", REQUEST_CODE_OPEN_URL,
                            false, null, false, (reportScreen != null) ? reportScreen.getFragment() : null, (List<ZCOpenUrl>) null, false);
                }
                break;
            }
            case PRINT: {
                if (activity instanceof ZCActionBarActivity) {
                    List<ZCRecord> printRecords = new ArrayList<ZCRecord>();
                    if (forSelectedRecords) {
                        startBulkSelection(reportScreen, zcReport, action);
                        break;
                    } else if (zcRecord != null) {
                        printRecords.add(zcRecord);
                    }
                    ZCViewUtil.showPrintSettingsDialog((ZCActionBarActivity) activity, zcReport, printRecords, false, null, null);
                }
                break;
            }
            case EXPORT:
            case EXPORT_WHOLE_REPORT:
            case EXPORT_SELECTED_RECORD: {
                List<Long> recordIds = new ArrayList<Long>();
                if (actionType == ZCActionType.EXPORT_SELECTED_RECORD && forSelectedRecords) {
                    startBulkSelection(reportScreen, zcReport, action);
                    break;
                } else if (actionType == ZCActionType.EXPORT_SELECTED_RECORD) {
                    recordIds = getRecordIdsForAction(zcReport, recordPosition);
                }
                ExportRecords(recordIds, activity);
                break;
            }
            case ENABLE_PUSH_NOTIFICATION:
            case DISABLE_PUSH_NOTIFICATION:
                // the report screens' own states for these (22 and 21) flip the menu's label once done
                startRecordActionTask(reportScreen, actionType == ZCActionType.ENABLE_PUSH_NOTIFICATION ? ListReportFragment.ENABLE_PUSH_NOTIFICATION
                        : ListReportFragment.DISABLE_PUSH_NOTIFICATION, recordPosition, -1);
                break;
            case GO_OFFLINE:
            case GO_ONLINE:
                if (reportScreen != null) {
                    reportScreen.toggleShowingOfflineAndOnlineView(zcReport, action);
                }
                break;
            case SAVE_OFFLINE:
                // The screen's task counts the records and asks to save them (state 17); without the
                // draw-over permission, its screen is opened and request 104 resumes from there.
                if (reportScreen != null && checkDrawOverOtherAppsPermission(activity, reportScreen.getFragment(),
                        PERMISSION_TYPE_DRAW_OVER_OTHER_APPS, 104, true)) {
                    setLoaderText(activity.getString(R.string.downloadsoffline_label_preparing));
                    startRecordActionTask(reportScreen, ListReportFragment.SAVE_OFFLINE, -1, -1);
                }
                break;
            case REMOVE_OFFLINE:
                com.zoho.creator.framework.utils.ZCOfflineUtil.removeSavedZCView(zcReport);
                if (reportScreen != null) {
                    reportScreen.changeZCViewDownloadDetails();
                }
                break;
            default:
                // Bulk actions (bulk edit, and the others chosen for several records) switch the
                // report to its selection screen.
                if (zcRecord != null && (actionType == ZCActionType.CHOICE_FIELD || actionType == ZCActionType.SWITCH)) {
                    updateRecordInline(activity, reportScreen, zcReport, zcRecord, action);
                } else if (zcReport != null && (actionType == ZCActionType.BULK_EDIT || !isFromTap && isFromMenu && recordPosition < 0)) {
                    startBulkSelection(reportScreen, zcReport, action);
                }
                break;
        }
    }

    /**
     * A choice or switch action on one record: the user picks the field's new value (a switch
     * turns over), the report sends it to the server, then the screen's executeUpdateAction shows
     * the records again.
     */
    private static void updateRecordInline(Activity activity, final ZCViewInterface reportScreen, final ZCReport zcReport, final ZCRecord zcRecord, ZCAction action) {
        final ZCRecordValue recordValue = action.getActionFieldLinkNames().isEmpty() ? null : zcRecord.getRecordValueMap().get(action.getActionFieldLinkNames().get(0));
        if (recordValue == null) {
            return;
        }
        if (action.getType() == ZCActionType.SWITCH) {
            sendInlineUpdate(reportScreen, zcReport, zcRecord, recordValue, String.valueOf(!Boolean.parseBoolean(recordValue.getValue())), null);
            return;
        }
        final List<com.zoho.creator.framework.model.components.form.ZCChoice> choices = recordValue.getField() instanceof ZCColumn ? ((ZCColumn) recordValue.getField()).getChoices() : recordValue.getChoices();
        String[] texts = new String[choices.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = choices.get(i).getValue();
        }
        new AlertDialog.Builder(activity).setTitle(action.getActionDisplayName()).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendInlineUpdate(reportScreen, zcReport, zcRecord, recordValue, choices.get(which).getKey(), choices.get(which));
            }
        }).show();
    }

    private static void sendInlineUpdate(final ZCViewInterface reportScreen, final ZCReport zcReport, final ZCRecord zcRecord, final ZCRecordValue recordValue,
                                         final String value, final com.zoho.creator.framework.model.components.form.ZCChoice choice) {
        new AsyncTask<Void, Void, ZCActionResult>() {
            @Override
            protected ZCActionResult doInBackground(Void... params) {
                try {
                    zcReport.setRecordValueForUpdate(zcRecord, recordValue.getField().getFieldName(), value);
                    return com.zoho.creator.framework.apiutil.ReportAPIUtil.updateRecordInReport(zcReport, true);
                } catch (ZCException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ZCActionResult result) {
                if (result == null || result.isError()) {
                    Context context = getApplicationContext();
                    if (context != null) {
                        String message = result == null ? null : result.getMainErrorMessage();
                        Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(R.string.commonerror_erroroccured) : message, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (choice != null) {
                    recordValue.setChoiceValue(choice);
                }
                recordValue.setValue(value);
                Fragment screen = reportScreen == null ? null : reportScreen.getFragment();
                if (screen instanceof ListReportFragment) {
                    ((ListReportFragment) screen).executeUpdateAction();
                } else if (screen instanceof TableViewFragment) {
                    ((TableViewFragment) screen).executeUpdateAction();
                } else if (screen instanceof DetailViewListFragment) {
                    ((DetailViewListFragment) screen).executeUpdateAction();
                }
            }
        }.execute();
    }

    /** The report screens switch themselves to the selection screen: checkboxes on the rows, the action in the toolbar. */
    private static void startBulkSelection(ZCViewInterface reportScreen, ZCReport zcReport, ZCAction action) {
        android.support.v4.app.Fragment screen = reportScreen == null ? null : reportScreen.getFragment();
        long customActionId = action.getType() == ZCActionType.CUSTOM_ACTION ? action.getCustomActionId() : -1L;
        if (screen instanceof ListReportFragment) {
            ((ListReportFragment) screen).setBulkActionMode(true, action, customActionId, null);
        } else if (screen instanceof TableViewFragment) {
            ((TableViewFragment) screen).setBulkActionMode(true, action, customActionId, null);
        } else {
            zcReport.setBulkActionScreen(true, action);
            if (reportScreen != null) {
                reportScreen.updateRecordCountForBulkAction(false);
            }
        }
    }

    private static ZCRecord getRecordForAction(ZCReport zcReport, int position, int sectionIndex, int positionInGroup) {
        if (zcReport == null) {
            return null;
        }
        if (sectionIndex >= 0 && positionInGroup >= 0 && zcReport.getGroups() != null && sectionIndex < zcReport.getGroups().size()) {
            List<ZCRecord> groupRecords = zcReport.getGroups().get(sectionIndex).getGroupRecords();
            if (groupRecords != null && positionInGroup < groupRecords.size()) {
                return groupRecords.get(positionInGroup);
            }
        }
        List<ZCRecord> records = getRecords(zcReport);
        if (records != null && position >= 0 && position < records.size()) {
            return records.get(position);
        }
        return null;
    }

    /**
     * The report screen shown in the activity's fragment place, or the activity itself when it
     * is one.
     */
    private static ZCViewInterface findReportScreen(Activity activity) {
        if (activity instanceof ZCViewInterface) {
            return (ZCViewInterface) activity;
        }
        if (activity instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment instanceof ZCViewInterface) {
                return (ZCViewInterface) fragment;
            }
        }
        return null;
    }

    private static void putPopupExtras(Activity activity, Intent intent) {
        intent.putExtra("ISFROMHTMLVIEW", activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
        intent.putExtra("openAsPopup", activity.getIntent().getBooleanExtra("openAsPopup", false));
        intent.putExtra("isComponentOpenedFromOpenUrl", activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false));
    }

    /**
     * Starts a screen so that its result comes back to the report screen that asked.
     */
    private static void startActivityForResult(Activity activity, ZCViewInterface reportScreen, Intent intent, int requestCode) {
        Fragment fragment = (reportScreen != null) ? reportScreen.getFragment() : null;
        Fragment requester = (fragment != null && fragment.getParentFragment() != null) ? fragment.getParentFragment() : fragment;
        // an inline view of a page is marked as the one its page hands the activity's result to
        if (fragment instanceof InlineViewFragment && ((InlineViewFragment) fragment).isInlineViewFlow()) {
            reportScreen.onPreExecuteReportActions();
            requester = null;
        }
        // The report screens' activities hand every result to the fragment in their fragment_place
        // themselves (a request of that fragment's own would reach it twice): theirs start it
        if (requester != null && requester.isAdded()
                && requester != requester.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_place)) {
            requester.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private static boolean startExternalActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openCriteriaScreen(Activity activity, ZCViewInterface reportScreen, ZCActionType actionType, int requestCode) {
        Intent intent = new Intent(activity, ApplyCriteriaInReportActivity.class);
        intent.putExtra("actionType", actionType);
        putPopupExtras(activity, intent);
        startActivityForResult(activity, reportScreen, intent, requestCode);
    }

    /**
     * The display value of the first of the action's fields the record has a value for.
     */
    private static String getActionFieldValue(ZCRecord zcRecord, ZCAction action) {
        if (zcRecord == null || zcRecord.getValues() == null) {
            return "";
        }
        List<String> fieldLinkNames = action.getActionFieldLinkNames();
        for (ZCRecordValue recordValue : zcRecord.getValues()) {
            if (recordValue.getField() == null) {
                continue;
            }
            if (fieldLinkNames == null || fieldLinkNames.isEmpty() || fieldLinkNames.contains(recordValue.getField().getFieldName())) {
                String value = getPlainDisplayValue(recordValue).trim();
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        return "";
    }

    /**
     * Fills a new contact with the record's name, e-mail, phone and address values.
     */
    private static void fillContactIntent(Intent intent, ZCRecord zcRecord, ZCAction action) {
        if (zcRecord == null || zcRecord.getValues() == null) {
            return;
        }
        List<String> fieldLinkNames = action.getActionFieldLinkNames();
        for (ZCRecordValue recordValue : zcRecord.getValues()) {
            ZCField zcField = recordValue.getField();
            if (zcField == null || (fieldLinkNames != null && !fieldLinkNames.isEmpty() && !fieldLinkNames.contains(zcField.getFieldName()))) {
                continue;
            }
            String value = getPlainDisplayValue(recordValue).trim();
            if (value.isEmpty()) {
                continue;
            }
            ZCFieldType fieldType = zcField.getType();
            if (fieldType == ZCFieldType.EMAIL) {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, value);
            } else if (fieldType == ZCFieldType.PHONE_NUMBER) {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, value);
            } else if (fieldType == ZCFieldType.ADDRESS) {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL, value);
            } else if (!intent.hasExtra(android.provider.ContactsContract.Intents.Insert.NAME)) {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, value);
            }
        }
    }

    /**
     * Hands an action on one record to the report screen's task: the record position and custom
     * action id are set on the screen, then its task runs in the given state with the action
     * loader.
     */
    private static void startRecordActionTask(ZCViewInterface reportScreen, int state, int recordPosition, long customActionId) {
        if (reportScreen == null) {
            return;
        }
        setLoaderType(999);
        setShowLoading(true);
        Fragment fragment = reportScreen.getFragment();
        if (fragment instanceof ListReportFragment) {
            ListReportFragment listReportFragment = (ListReportFragment) fragment;
            listReportFragment.setRecordPosition(recordPosition);
            listReportFragment.setCustomId(customActionId);
            listReportFragment.setState(state);
            executeTask(new ZCAsyncTask(listReportFragment));
        } else if (fragment instanceof TableViewFragment) {
            TableViewFragment tableViewFragment = (TableViewFragment) fragment;
            tableViewFragment.setRecordPosition(recordPosition);
            tableViewFragment.setCustomId(customActionId);
            tableViewFragment.setStateAndStartAsyncTask(state);
        } else if (fragment instanceof MapViewFragment) {
            MapViewFragment mapViewFragment = (MapViewFragment) fragment;
            mapViewFragment.setRecordPosition(recordPosition);
            mapViewFragment.setCustomId(customActionId);
            mapViewFragment.setState(state);
            executeTask(new ZCAsyncTask(mapViewFragment));
        } else if (fragment instanceof KanbanViewBaseFragment) {
            ((KanbanViewBaseFragment) fragment).setSelectedRecordForRecordAction(recordPosition);
            ((KanbanViewBaseFragment) fragment).setCustomActionId(customActionId);
            reportScreen.setStateAndStartAsyncTask(state);
        } else if (fragment instanceof DetailViewListFragment) {
            ((DetailViewListFragment) fragment).setRecordPosition(recordPosition);
            ((DetailViewListFragment) fragment).setCustomId(customActionId);
            reportScreen.setStateAndStartAsyncTask(state);
        } else {
            reportScreen.onPreExecuteReportActions();
            reportScreen.setStateAndStartAsyncTask(state);
        }
    }

    /**
     * After a custom action: its URL to open, when it has one, is opened (true); otherwise the
     * caller reloads the records (false).
     */
    public static boolean performActionsAfterCustomAction(ZCActionResult actionResult, ZOHOUser zohoUser, AppCompatActivity activity, Fragment fragment) {
        if (actionResult == null || actionResult.isError()) {
            return false;
        }
        String openUrlValue = actionResult.getOpenURLValueForCustomAction();
        if (TextUtils.isEmpty(openUrlValue)) {
            openUrlValue = actionResult.getOpenUrlValue();
        }
        List<ZCOpenUrl> openUrlList = actionResult.getOpenUrlList();
        if (TextUtils.isEmpty(openUrlValue) && (openUrlList == null || openUrlList.isEmpty())) {
            return false;
        }
        setOpenURLValueCustomAction(true);
        String windowType = TextUtils.isEmpty(actionResult.getOpenUrlWindowType()) ? ZCOpenUrl.NEW_WINDOW : actionResult.getOpenUrlWindowType();
        openUrl((openUrlValue == null) ? "" : openUrlValue, activity, zohoUser, windowType, actionResult.getOpenUrlIframeName(),
                REQUEST_CODE_OPEN_URL, false, null, false, fragment, openUrlList, false);
        return true;
    }

    /**
     * Runs one of the record actions of a report screen in its background task: delete,
     * duplicate or custom action on the record at the position.
     */
    public static ZCActionResult startAsyncTaskForActions(int state, ZCReport zcReport, ZCActionBarActivity activity, List<Long> recordIds, Long customActionId, ZCComponent zcComponent) throws ZCException {
        if (zcReport == null || recordIds == null || recordIds.isEmpty()) {
            return null;
        }
        ZCActionResult actionResult = null;
        if (state == ACTION_STATE_DELETE) {
            actionResult = zcReport.deleteRecords(recordIds, isNetworkAvailable(activity));
        } else if (state == ACTION_STATE_DUPLICATE) {
            actionResult = zcReport.duplicateRecords(recordIds);
        } else if (state == ACTION_STATE_CUSTOM_ACTION && customActionId != null) {
            actionResult = zcReport.customAction(customActionId, recordIds);
        }
        if (actionResult != null && !actionResult.isError()) {
            zcReport.reloadRecords(isNetworkAvailable(activity), false, zcComponent);
        }
        return actionResult;
    }

    /**
     * Exports the records with the ids (all records when the list is empty) from the server as a
     * spreadsheet into the file download folder, through the download manager.
     */
    public static void ExportRecords(List<Long> recordIds, Context context) {
        ZCReport zcReport = ZOHOCreator.getCurrentView();
        if (zcReport == null) {
            return;
        }
        if (!isNetworkAvailable(context)) {
            showAlertDialog(context, context.getString(R.string.commonerror_nonetwork), "");
            return;
        }
        String exportURL = ZOHOCreator.getReportExportURL(zcReport.getAppOwner(), "xls", zcReport.getComponentLinkName(),
                0, getRecords(zcReport).size(), zcReport.getAppLinkName(), (recordIds == null || recordIds.isEmpty()) ? null : recordIds);
        if (exportURL == null) {
            return;
        }
        String fileName = zcReport.getComponentLinkName() + "_" + System.currentTimeMillis() + ".xls";
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(exportURL));
        request.setTitle(zcReport.getComponentName());
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        String userAgent = ZOHOCreator.getUserAgentString();
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
            Toast.makeText(context, context.getString(R.string.photo_preview_message_downloading), Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Screens of components and links
    // ---------------------------------------------------------------------------------------

    /**
     * The screen that shows a component of the type; null for a type without a screen of its own.
     */
    public static Class<?> chooseActivity(String componentType) {
        if (componentType == null) {
            return null;
        }
        switch (componentType) {
            case "form":
                return FormActivity.class;
            case "view":
            case "report":
                return ListReportActivity.class;
            case "calendar":
            case "timeline":
                return CalenderActivity.class;
            case "kanban":
                return KanbanViewActivity.class;
            case "map":
                return MapViewActivity.class;
            case "pivotchart":
            case "pivottable":
                return PivotViewActivity.class;
            case "html":
                return HTMLViewActivity.class;
            case "page":
                return PageDisplayActivity.class;
            case "record":
                return DetailViewListActivity.class;
            case "zc_pending":
            case "zc_completed":
                return ApprovalTasksActivity.class;
            case "zc_settings":
                return AppSettingsActivity.class;
            default:
                return null;
        }
    }

    /**
     * A link to a component of an application: "[server]/owner/app/#Form:linkName?params", or the
     * same with #Report:, #View: or #Page:, or only the part from "#" on for the current
     * application. Null for any other link.
     */
    static String[] parseComponentLink(String url) {
        if (url == null) {
            return null;
        }
        String link = url.trim();
        int hashIndex = link.indexOf("#");
        if (hashIndex == -1) {
            return null;
        }
        String fragmentPart = link.substring(hashIndex + 1);
        int colonIndex = fragmentPart.indexOf(':');
        if (colonIndex == -1) {
            return null;
        }
        String kind = fragmentPart.substring(0, colonIndex).toLowerCase(Locale.ENGLISH);
        String type;
        if ("form".equals(kind)) {
            type = "form";
        } else if ("report".equals(kind) || "view".equals(kind)) {
            type = "view";
        } else if ("page".equals(kind)) {
            type = "page";
        } else {
            return null;
        }
        String linkName = fragmentPart.substring(colonIndex + 1);
        String queryString = null;
        int queryIndex = linkName.indexOf('?');
        if (queryIndex != -1) {
            queryString = linkName.substring(queryIndex + 1);
            linkName = linkName.substring(0, queryIndex);
        }
        if (linkName.isEmpty()) {
            return null;
        }
        String path = link.substring(0, hashIndex);
        int schemeIndex = path.indexOf("://");
        if (schemeIndex != -1) {
            int pathStart = path.indexOf('/', schemeIndex + 3);
            path = (pathStart == -1) ? "" : path.substring(pathStart);
        }
        String appOwner = null;
        String appLinkName = null;
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        if (parts.size() >= 2) {
            appOwner = parts.get(parts.size() - 2);
            appLinkName = parts.get(parts.size() - 1);
        } else {
            ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
            if (zcApplication != null) {
                appOwner = zcApplication.getAppOwner();
                appLinkName = zcApplication.getAppLinkName();
            }
        }
        return new String[]{appOwner, appLinkName, type, linkName, queryString};
    }

    public static void openUrl(String url, AppCompatActivity activity, ZOHOUser zohoUser, String windowType, String iframeName, int requestCode, List openUrlList) {
        openUrl(url, activity, zohoUser, windowType, iframeName, requestCode, false, null, false, (Fragment) null, toOpenUrlList(openUrlList), false);
    }

    public static void openUrl(String url, AppCompatActivity activity, ZOHOUser zohoUser, String windowType, String iframeName, int requestCode, boolean isFromHtmlView,
                               Object htmlTag, boolean isFromPage, FormFragment formFragment, List<ZCOpenUrl> openUrlList, boolean isScriptAction) {
        openUrl(url, activity, zohoUser, windowType, iframeName, requestCode, isFromHtmlView, htmlTag, isFromPage, (Fragment) formFragment, openUrlList, isScriptAction);
    }

    private static List<ZCOpenUrl> toOpenUrlList(List openUrlList) {
        if (openUrlList == null) {
            return null;
        }
        List<ZCOpenUrl> openUrls = new ArrayList<ZCOpenUrl>();
        for (Object item : openUrlList) {
            if (item instanceof ZCOpenUrl) {
                openUrls.add((ZCOpenUrl) item);
            }
        }
        return openUrls;
    }

    /**
     * Opens the URL(s) of an open-URL action: each URL of the list, or else the one URL. A link to
     * a component opens the component's screen; a web link opens in the in-app web view; mail,
     * phone and other links go to the app that handles them. "Same window" replaces the popup it
     * was asked from, which returns the request to its opener.
     */
    public static void openUrl(String url, AppCompatActivity activity, ZOHOUser zohoUser, String windowType, String iframeName, int requestCode, boolean isFromHtmlView,
                               Object htmlTag, boolean isFromPage, Fragment fragment, List<ZCOpenUrl> openUrlList, boolean isScriptAction) {
        if (activity == null) {
            return;
        }
        if (openUrlList != null && !openUrlList.isEmpty()) {
            for (ZCOpenUrl zcOpenUrl : openUrlList) {
                openSingleUrl(zcOpenUrl.getOpenUrlVaue(), activity, zohoUser, zcOpenUrl.getOpenUrlWindowType(), requestCode, isFromHtmlView, fragment, isScriptAction);
            }
            return;
        }
        openSingleUrl(url, activity, zohoUser, windowType, requestCode, isFromHtmlView, fragment, isScriptAction);
    }

    private static void openSingleUrl(String url, AppCompatActivity activity, ZOHOUser zohoUser, String windowType, int requestCode, boolean isFromHtmlView,
                                      Fragment fragment, boolean isScriptAction) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isSameWindow = ZCOpenUrl.SAME_WINDOW.equalsIgnoreCase(windowType) || ZCOpenUrl.PARENT_WINDOW.equalsIgnoreCase(windowType);
        if (isSameWindow && activity.getIntent().getBooleanExtra("openAsPopup", false)) {
            Intent result = new Intent();
            result.putExtra("IS_OPEN_URL_SAME_WINDOW", true);
            result.putExtra("OPEN_URL_VALUE", url);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            return;
        }
        if (isScriptAction && (isFromHtmlView || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false))) {
            Intent result = new Intent();
            result.putExtra("script_openurl", url);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            return;
        }
        String[] componentLink = parseComponentLink(url);
        Intent intent;
        if (componentLink != null && componentLink[0] != null && componentLink[1] != null) {
            ZCComponent zcComponent = findComponentForLink(componentLink);
            ZCApplication currentApplication = ZOHOCreator.getCurrentApplication();
            if (currentApplication == null || !componentLink[1].equals(currentApplication.getAppLinkName()) || !componentLink[0].equals(currentApplication.getAppOwner())) {
                ZOHOCreator.setCurrentApplication(new ZCApplication(componentLink[0], componentLink[1], componentLink[1], true, null));
            }
            ZOHOCreator.setCurrentComponent(zcComponent);
            Class<?> nextActivity = chooseActivity(zcComponent.getType());
            if (nextActivity == null) {
                return;
            }
            intent = new Intent(activity, nextActivity);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ZOHOUSER", zohoUser);
            bundle.putParcelable("ZCCOMPONENT", zcComponent);
            intent.putExtras(bundle);
            intent.putExtra("isComponentOpenedFromOpenUrl", true);
            intent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
            intent.putExtra("openAsPopup", ZCOpenUrl.POPUP_WINDOW.equalsIgnoreCase(windowType));
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/")) {
            String webUrl = url.startsWith("/") ? getCreatorServerDomainWithPrefix() + url : url;
            intent = new Intent(activity, LoadWebViewActivity.class);
            intent.putExtra(LoadWebViewActivity.INTENT_LOAD_URL, webUrl);
            intent.putExtra(LoadWebViewActivity.INTENT_SHOW_PROGRESS_BAR, true);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startExternalActivity(activity, intent);
            return;
        }
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        if (isSameWindow && !(activity instanceof ApplicationDashBoardActivity) && !(activity instanceof ZohoCreatorDashBoardActivity)) {
            activity.finish();
        }
    }

    /**
     * The component a link points to: the application's own component when the current sections
     * hold it (so its type and name are known), otherwise a new one of the link's kind.
     */
    private static ZCComponent findComponentForLink(String[] componentLink) {
        List<ZCSection> sections = ZOHOCreator.getCurrentSectionList();
        ZCApplication currentApplication = ZOHOCreator.getCurrentApplication();
        boolean isCurrentApplication = currentApplication != null && componentLink[1].equals(currentApplication.getAppLinkName());
        if (isCurrentApplication && sections != null) {
            for (ZCSection zcSection : sections) {
                if (zcSection.getComponents() == null) {
                    continue;
                }
                for (ZCComponent zcComponent : zcSection.getComponents()) {
                    if (componentLink[3].equals(zcComponent.getComponentLinkName())) {
                        zcComponent.setQueryString(componentLink[4]);
                        return zcComponent;
                    }
                }
            }
        }
        return new ZCComponent(componentLink[0], componentLink[1], componentLink[2], getDisplayNameFromLinkName(componentLink[3]),
                componentLink[3], -1, componentLink[4]);
    }

    /**
     * Opens, after the sections of another application were loaded, the component an open-URL
     * action asked for; false (after saying the user may not open it) when the sections do not
     * hold it.
     */
    public static boolean setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sections, AppCompatActivity activity, OpenUrlValueHolder openUrlValueHolder) {
        if (openUrlValueHolder == null || activity == null) {
            return false;
        }
        return openComponentFromSections(sections, openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getCompLinkName(),
                openUrlValueHolder.getQueryString(), openUrlValueHolder.isOpenRecordSummary(), activity, openUrlValueHolder.getFragment(),
                openUrlValueHolder.getOpenUrlOtherAppRequestCode(), openUrlValueHolder.getOpenUrlOtherAppWindowType());
    }

    public static void setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sections, String appOwner, String appLinkName, String componentLinkName, String queryString,
                                                              boolean isOpenUrlContainsPage, HTMLViewActivity activity, Object fragment, int requestCode,
                                                              boolean isOpenRecordSummary, boolean isRecordPdfOrPrint, boolean isFromHtmlView, Object windowType) {
        openComponentFromSections(sections, appOwner, appLinkName, componentLinkName, queryString, isOpenRecordSummary, activity,
                (fragment instanceof Fragment) ? (Fragment) fragment : null, requestCode, (windowType == null) ? null : windowType.toString());
    }

    private static boolean openComponentFromSections(List<ZCSection> sections, String appOwner, String appLinkName, String componentLinkName, String queryString,
                                                     boolean isOpenRecordSummary, AppCompatActivity activity, Fragment fragment, int requestCode, String windowType) {
        ZCComponent zcComponent = null;
        if (sections != null && componentLinkName != null) {
            for (ZCSection zcSection : sections) {
                if (zcSection.getComponents() == null) {
                    continue;
                }
                for (ZCComponent component : zcSection.getComponents()) {
                    if (componentLinkName.equals(component.getComponentLinkName())) {
                        zcComponent = component;
                        break;
                    }
                }
                if (zcComponent != null) {
                    break;
                }
            }
        }
        if (zcComponent == null) {
            showAlertDialog(activity, activity.getString(R.string.permissions_message_youarenotallowedtoaccess) + " "
                    + getDisplayNameFromLinkName(componentLinkName) + ". " + activity.getString(R.string.permissions_message_contactappowner), "");
            return false;
        }
        zcComponent.setQueryString(queryString);
        ZOHOCreator.setCurrentApplication(new ZCApplication(appOwner, appLinkName, appLinkName, true, null));
        ZOHOCreator.setCurrentSectionList(sections);
        ZOHOCreator.setCurrentComponent(zcComponent);
        Class<?> nextActivity = isOpenRecordSummary ? DetailViewListActivity.class : chooseActivity(zcComponent.getType());
        if (nextActivity == null) {
            return false;
        }
        Intent intent = new Intent(activity, nextActivity);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ZCCOMPONENT", zcComponent);
        intent.putExtras(bundle);
        intent.putExtra("isComponentOpenedFromOpenUrl", true);
        intent.putExtra("openAsPopup", ZCOpenUrl.POPUP_WINDOW.equalsIgnoreCase(windowType));
        int code = (requestCode == -1) ? REQUEST_CODE_OPEN_URL : requestCode;
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, code);
        } else {
            activity.startActivityForResult(intent, code);
        }
        return true;
    }

    /**
     * True when a screen opened as a popup returned a "same window" open-URL request: the request
     * is passed on to this screen's opener and this screen closes too.
     */
    public static boolean isOpenUrlInPopupSameWindowHandled(ZCActionBarActivity activity, int resultCode, Intent data) {
        if (activity == null || resultCode != Activity.RESULT_OK || data == null || !data.getBooleanExtra("IS_OPEN_URL_SAME_WINDOW", false)) {
            return false;
        }
        if (activity.getIntent().getBooleanExtra("openAsPopup", false)) {
            activity.setResult(Activity.RESULT_OK, data);
            return true;
        }
        openUrl(data.getStringExtra("OPEN_URL_VALUE"), activity, (ZOHOUser) activity.getIntent().getParcelableExtra("ZOHOUSER"), ZCOpenUrl.NEW_WINDOW, "",
                REQUEST_CODE_OPEN_URL, false, null, false, (Fragment) null, (List<ZCOpenUrl>) null, false);
        return true;
    }

    /**
     * True when a screen opened as a popup got a script's refresh request back: it is passed on
     * to this popup's opener, which refreshes, and this popup closes.
     */
    public static boolean isScriptRefreshActionInPopupWindow(AppCompatActivity activity, Intent data, int resultCode, int requestCode) {
        if (activity == null || resultCode != Activity.RESULT_OK || data == null || !data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
            return false;
        }
        if (!activity.getIntent().getBooleanExtra("openAsPopup", false)) {
            return false;
        }
        Intent result = new Intent();
        result.putExtra("IS_SCRIPT_REFRESH", true);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
        return true;
    }

    /**
     * True when the sections (which hold only what the user may open) contain the component.
     */
    public static boolean isComponentHasPermission(String componentLinkName, List<ZCSection> sections) {
        if (componentLinkName == null || sections == null) {
            return false;
        }
        for (ZCSection zcSection : sections) {
            if (zcSection.getComponents() == null) {
                continue;
            }
            for (ZCComponent zcComponent : zcSection.getComponents()) {
                if (componentLinkName.equals(zcComponent.getComponentLinkName())) {
                    return true;
                }
            }
            if (zcSection.getHiddenComponents() != null) {
                for (ZCComponent zcComponent : zcSection.getHiddenComponents()) {
                    if (componentLinkName.equals(zcComponent.getComponentLinkName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens a web page in the in-app web view (with a result when a request code is given).
     */
    public static void callWebViewActivity(AppCompatActivity activity, String url, int requestCode, Object htmlTag, String windowType) {
        Intent intent = new Intent(activity, LoadWebViewActivity.class);
        intent.putExtra(LoadWebViewActivity.INTENT_LOAD_URL, url);
        intent.putExtra(LoadWebViewActivity.INTENT_SHOW_PROGRESS_BAR, true);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens a page in a custom tab in the theme colour (or in the browser when none can show it).
     */
    public static void loadURLInChromeTab(Activity activity, ZCFragment fragment, String url, Bundle extras, boolean isShowTitle, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        android.support.customtabs.CustomTabsIntent.Builder builder = new android.support.customtabs.CustomTabsIntent.Builder();
        builder.setToolbarColor(getThemeColor(activity));
        builder.setShowTitle(isShowTitle);
        Intent intent = builder.build().intent;
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            if (requestCode != -1 && fragment instanceof Fragment) {
                ((Fragment) fragment).startActivityForResult(intent, requestCode);
            } else if (requestCode != -1) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            startExternalActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void openChromeTab(ZCActionBarActivity activity, Object url) {
        if (url != null) {
            loadURLInChromeTab(activity, null, url.toString(), null, true, -1);
        }
    }

    /**
     * The privacy policy page of the server the app works with.
     */
    public static String getPrivacyPolicyURL() {
        return getCreatorServerDomainWithPrefix() + "/privacy.html";
    }

    /**
     * Opens the summary of one row of a subform shown in a record summary; position counts the
     * rows from 1.
     */
    public static void openSubformSummaryActivity(ZCActionBarActivity activity, int position, ZCField subformField, ZCReport zcReport, ZCRecord zcRecord,
                                                  LinkedHashMap subformValues) {
        if (activity == null || subformField == null || zcRecord == null) {
            return;
        }
        long subformRecordId = -1;
        if (subformValues != null && position >= 1 && position <= subformValues.size()) {
            int index = 1;
            for (Object key : subformValues.keySet()) {
                if (index == position) {
                    subformRecordId = Long.parseLong(key.toString());
                    break;
                }
                index++;
            }
        }
        setUserObject("SUB_FIELD", subformField);
        Intent intent = new Intent(activity, DetailViewListActivity.class);
        intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
        intent.putExtra("SUBFORM_REC_ID", subformRecordId);
        intent.putExtra("BASEFORM_REC_ID", zcRecord.getRecordId());
        intent.putExtra("IS_LINKED_SUBFORM", subformField.isLinkedSubform());
        intent.putExtra("POSITION", Math.max(position - 1, 0));
        if (zcReport != null) {
            intent.putExtra("BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
            intent.putExtra("BASE_VIEW_APP_LINK_NAME", zcReport.getAppLinkName());
            intent.putExtra("LINKED_BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
        }
        activity.startActivityForResult(intent, 1016);
    }

    /**
     * The report-save screen's "Save as": the report's search, filter, group and sort choices are
     * kept in the search history, and the screen closes with them applied.
     */
    public static void showReportSaveOptions(AppCompatActivity activity, ZCReport zcReport) {
        if (zcReport != null) {
            ZCViewUtil.saveSearchHistoryToDB(zcReport, activity);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Mail apps take shared records as an attached text file; other apps get the text itself.
     */
    public static boolean checkWhetherSelectedAppShouldAddShareContentAsFile(FragmentActivity activity, String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mailIntent.setPackage(packageName);
        return !activity.getPackageManager().queryIntentActivities(mailIntent, 0).isEmpty();
    }

    // ---------------------------------------------------------------------------------------
    // Images: memory cache, decoding, downloads with the sign-in, image loading tasks
    // ---------------------------------------------------------------------------------------

    /**
     * Full-size images shown by the preview screens, keyed by the image's address ("_original"
     * appended for the unscaled copy). An eighth of the heap, counted in kilobytes; emptied on
     * sign-out and when stored files are deleted.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    /**
     * An existing entry is kept; null keys and bitmaps are skipped because the cache rejects them.
     */
    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return memoryCache.get(key);
    }

    /**
     * The image task attached to a view by loadBitmapDoNotCall: an ImageView carries it in its
     * drawable, any other view (a layout showing the image as background) in its background.
     */
    public static MCImageDownloaderTask getBitmapWorkerTask(View view) {
        if (view != null) {
            Drawable drawable = (view instanceof ImageView) ? ((ImageView) view).getDrawable() : view.getBackground();
            if (drawable instanceof MCRecordListAdapter.AsyncDrawable) {
                return ((MCRecordListAdapter.AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Cancels the task loading another image into the view. False when the view is already
     * loading this very address, so no second task is started for it.
     */
    private static boolean cancelPotentialWork(String url, View view) {
        MCImageDownloaderTask bitmapWorkerTask = getBitmapWorkerTask(view);
        if (bitmapWorkerTask != null) {
            String bitmapData = bitmapWorkerTask.getData();
            if (bitmapData != null && bitmapData.equals(url) && bitmapWorkerTask.getStatus() != AsyncTask.Status.FINISHED) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth by reqHeight.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A picked or captured image decoded no larger than needed for reqWidth by reqHeight.
     */
    public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            options.inSampleSize = options.inSampleSize * 2;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Turns a bitmap as its EXIF orientation tag says (the ExifInterface.ORIENTATION_ values: 2
     * mirrored, 3 upside down, 6 turned right, 8 turned left, 4, 5 and 7 mirrored and turned).
     * Other values, 0 (no tag) and 1 (normal) give the bitmap unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * A copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap roundCornerImage(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The longest side, in pixels, images are decoded to: the screen's width for summaries and
     * full views, a list thumbnail's size otherwise.
     */
    private static int getRequiredImageSize(boolean isLargeImage) {
        int screenWidth = 720;
        Context context = getApplicationContext();
        if (context != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return isLargeImage ? screenWidth : Math.max(screenWidth / 3, 1);
    }

    /**
     * Decodes an image file stored for offline use. The stream is read twice (bounds, then the
     * pixels), rewinding its channel in between; isLargeImage chooses the screen-wide size
     * rather than the thumbnail size. Null when the file is no image.
     */
    public static Bitmap scaleAndDecodeBitmapStream(FileInputStream inputStream, boolean isLargeImage) {
        if (inputStream == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int requiredSize = getRequiredImageSize(isLargeImage);
            options.inSampleSize = calculateInSampleSize(options, requiredSize, requiredSize);
            options.inJustDecodeBounds = false;
            inputStream.getChannel().position(0);
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A picked image as it is uploaded; ZOHOCreator scales it.
     */
    public static Bitmap getFinalImageFromPath(String path) {
        return ZOHOCreator.getFinalImageFromPath(path);
    }

    /**
     * The sign-in token of the current user, or the one stored at sign-in.
     */
    private static String getUserAuthToken() {
        ZOHOUser user = ZOHOUser.getZOHOUser();
        if (user != null && user.getAuthToken() != null && user.getAuthToken().length() > 0) {
            return user.getAuthToken();
        }
        if (ZOHOUser.getUserStorage() != null) {
            return ZOHOUser.getUserStorage().loadAuthToken();
        }
        return null;
    }

    /**
     * The Authorization header the server wants for its files, as the API's own calls send it:
     * the OAuth access token, or for a portal user the token itself. Null when the token goes in
     * the address instead.
     */
    private static String getAuthorizationHeaderValue() {
        try {
            if (ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper() != null) {
                String accessToken = ZOHOCreator.getZCOAuthHelper().getAccessToken();
                return accessToken == null ? null : "Zoho-oauthtoken " + accessToken;
            }
        } catch (ZCException e) {
            e.printStackTrace();
            return null;
        }
        if (ZOHOCreator.getPortalID() != 0) {
            return getUserAuthToken();
        }
        return null;
    }

    /**
     * An address of the server with the sign-in token added as the authtoken parameter when it
     * has none and the token does not go in a header.
     */
    private static String getUrlWithAuthToken(String url) {
        if (url == null || url.contains("authtoken=") || getAuthorizationHeaderValue() != null || ZOHOCreator.oAuthImplementationEnabled) {
            return url;
        }
        String token = getUserAuthToken();
        if (token == null || token.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "authtoken=" + encodeUrlParameter(token);
    }

    /**
     * Opens a connection to a file of the server, signed as the API signs its calls, with the
     * app's user agent.
     */
    private static HttpURLConnection openAuthenticatedConnection(URL url, boolean isToAddAuthentication) throws IOException {
        ZOHOCreator.setCustomSocketFactoryIfRequired();
        URL urlToOpen = isToAddAuthentication ? new URL(getUrlWithAuthToken(url.toString())) : url;
        HttpURLConnection connection = (HttpURLConnection) urlToOpen.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        if (ZOHOCreator.getUserAgentString() != null) {
            connection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString());
        }
        if (isToAddAuthentication) {
            String authHeader = getAuthorizationHeaderValue();
            if (authHeader != null) {
                connection.setRequestProperty("Authorization", authHeader);
            }
        }
        return connection;
    }

    /**
     * Downloads an image of the server.
     * isOriginalImage: decoded at full size (previews, signatures); otherwise scaled down to
     * isLargeImage's size (summary screens) or a thumbnail. componentName names the report the
     * image belongs to; with isToUseDeviceStorage the copy kept on the device (StorageUtil's
     * summary images, when the user allows it) is used and refreshed, placed in internal storage
     * when defaultUseInternalStorage (media the report does not let be downloaded).
     * Null when the image cannot be fetched or decoded.
     */
    public static Bitmap downloadBitmapFromUrl(URL url, boolean isOriginalImage, boolean isLargeImage, String componentName,
                                               boolean isToUseDeviceStorage, boolean defaultUseInternalStorage) {
        if (url == null) {
            return null;
        }
        Context context = getApplicationContext();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            if (isToUseDeviceStorage && context != null) {
                inputStream = StorageUtil.getSummaryImageFileInputStreamIfAvailable(context, url, componentName, defaultUseInternalStorage);
            }
            if (inputStream == null) {
                connection = openAuthenticatedConnection(url, isCreatorImageUrl(url.toString()));
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    return null;
                }
                if (isToUseDeviceStorage && context != null) {
                    inputStream = StorageUtil.storeSummaryImageFromInputStreamAndGetFileInputStream(context, connection, componentName, defaultUseInternalStorage);
                }
                if (inputStream == null) {
                    inputStream = connection.getInputStream();
                }
            }
            byte[] imageBytes = readAllBytes(inputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!isOriginalImage) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                int requiredSize = getRequiredImageSize(isLargeImage);
                options.inSampleSize = calculateInSampleSize(options, requiredSize, requiredSize);
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            if (bitmap == null && isToUseDeviceStorage && context != null) {
                // What was kept is no image (an error page, say); it is not kept any longer.
                StorageUtil.deleteSummaryImageStoredFromInputStrean(context, url, componentName, defaultUseInternalStorage);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        return outputStream.toByteArray();
    }

    /**
     * Saves an image shown in an HTML view to the Downloads folder through the system's download
     * manager (the storage permission is asked first when needed). isToShowMessage shows a
     * "Downloading" toast once the download is queued.
     */
    public static void downloadCreatorImage(ZCActionBarActivity activity, String imageUrl, boolean isToShowMessage) {
        if (activity == null || imageUrl == null || imageUrl.trim().isEmpty()) {
            return;
        }
        if (!checkAppPermission(activity, null, PERMISSION_TYPE_STORAGE, 200, true)) {
            return;
        }
        String fullUrl = com.zoho.creator.framework.utils.JSONParser.getUrlForCreatorImage(imageUrl.trim());
        if (fullUrl == null) {
            return;
        }
        Uri uri = Uri.parse(fullUrl);
        String fileName = uri.getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "image_" + System.currentTimeMillis() + ".png";
        } else if (!fileName.contains(".")) {
            fileName = fileName + ".png";
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        if (ZOHOCreator.getUserAgentString() != null) {
            request.addRequestHeader("User-Agent", ZOHOCreator.getUserAgentString());
        }
        String authHeader = getAuthorizationHeaderValue();
        if (authHeader != null && isCreatorImageUrl(fullUrl)) {
            request.addRequestHeader("Authorization", authHeader);
        }
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
            if (isToShowMessage) {
                Toast.makeText(activity, activity.getString(R.string.photo_preview_message_downloading), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Whether the screen in R.id.fragment_place of the context is a table report or a page; their
     * images open the preview screen when tapped.
     */
    public static boolean isTableViewFragment(Context context) {
        return getFragmentInPlace(context) instanceof TableViewFragment;
    }

    public static boolean isPageViewFragment(Context context) {
        return getFragmentInPlace(context) instanceof PageFragment;
    }

    private static Fragment getFragmentInPlace(Context context) {
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        }
        return null;
    }

    /**
     * Starts loading an image of a record into a view (an ImageView, or a layout showing it as
     * background) through MCImageDownloaderTask. The task is remembered in the view's drawable,
     * so a view recycled for another record cancels the old load, and a view already loading the
     * same address is left alone. Only the image loading code itself (MCImageDownloaderTask's
     * retry and loadBitmapFromSpriteIfAvailable) calls this, hence the name.
     */
    public static void loadBitmapDoNotCall(String url, View view, ZCRecordValue recordValue, Context context, RelativeLayout progressLayout,
                                           long recordId, LinearLayout fieldLayout, MCImageDownloaderTask.MCImageDownloaderTaskHolder holder, int imgPos) {
        if (url == null || view == null || context == null) {
            return;
        }
        if (!cancelPotentialWork(url, view)) {
            return;
        }
        MCImageDownloaderTask task = new MCImageDownloaderTask(view, context);
        task.setProgressLayout(progressLayout);
        if (recordValue != null) {
            task.setRecordValue(recordValue, recordId);
        }
        task.setVideoFieldLayout(fieldLayout);
        task.setMCImageDownloaderTaskHolder(holder);
        task.setImgPos(imgPos);
        MCRecordListAdapter.AsyncDrawable asyncDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), null, task);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(asyncDrawable);
        } else {
            setBackgroundDrawable(view, asyncDrawable);
        }
        boolean isSummary = context instanceof DetailViewListActivity || getFragmentInPlace(context) instanceof DetailViewListFragment;
        task.execute(isSummary, url);
    }

    /**
     * Loads an image field's picture, through the report's sprite downloader when the screen has
     * one (one request per page of thumbnails), else on its own through loadBitmapDoNotCall.
     * object is the screen part the image belongs to (its load is dropped when that part goes);
     * subFormFieldName names the subform for images inside a subform summary.
     */
    public static void loadBitmapFromSpriteIfAvailable(Object object, Context context, String url, ImageView imageView, long recordId,
                                                       ZCRecordValue recordValue, RelativeLayout progressLayout, LinearLayout fieldLayout, String subFormFieldName) {
        if (context == null || imageView == null) {
            return;
        }
        MCSpriteImageDownloader spriteImageDownloader = null;
        if (IS_SPRITE_IMAGE_FEATURE_ENABLED && recordValue != null && recordValue.getField() != null
                && ZCFieldType.IMAGE.equals(recordValue.getField().getType())) {
            Fragment fragment = getFragmentInPlace(context);
            if (fragment instanceof DetailViewListFragment) {
                spriteImageDownloader = ((DetailViewListFragment) fragment).getMCSpriteImageDownloader();
            } else if (fragment instanceof ListReportFragment) {
                spriteImageDownloader = ((ListReportFragment) fragment).getMCSpriteImageDownloader();
            } else if (fragment instanceof TableViewFragment) {
                spriteImageDownloader = ((TableViewFragment) fragment).getMCSpriteImageDownloader();
            }
        }
        if (spriteImageDownloader != null) {
            MCSpriteImageDownloader.MCImageHolder imageHolder = new MCSpriteImageDownloader.MCImageHolder(recordId, recordValue, imageView);
            imageHolder.setSubFormFieldName(subFormFieldName);
            imageHolder.setFieldLayout(fieldLayout);
            imageHolder.setObject(object);
            if (spriteImageDownloader.addImageDownloadTask(imageHolder)) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
        loadBitmapDoNotCall(url, imageView, recordValue, context, progressLayout, recordId, fieldLayout, null, 0);
    }

    /**
     * The address an image or signature of a record is fetched from: an address of another host
     * as it is, a file of the server through its download address (thumbnail size for images).
     * Null for an empty value.
     */
    public static String getPhotoAndSignatureFieldURL(String value, ZCField field, String appOwner, String appLinkName, String viewLinkName) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            if (isCreatorImageUrl(value)) {
                return getUrlWithAuthToken(value);
            }
            return value;
        }
        String[] segments = value.split("/");
        String fileName = segments[segments.length - 1];
        boolean isSignature = field != null && ZCFieldType.SIGNATURE.equals(field.getType());
        String resolution = isSignature ? null : MCImageDownloaderTask.SUMMARY_IMAGE_DOWNLOAD_RESOLUTION_SIZE_LOW;
        return ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, viewLinkName, true, field == null ? null : field.getFieldName(), resolution, null);
    }

    /**
     * Whether an image field came with its own camera options (default camera, gallery, timer,
     * preview); scanner options belong to text fields.
     */
    public static boolean isImageFieldZCUserInputConfigured(ZCUserInput zcUserInput) {
        return zcUserInput != null && !zcUserInput.isBarCode() && !zcUserInput.isQRCode();
    }

    private static com.squareup.picasso.Picasso picassoInstance = null;

    /**
     * One Picasso for the app's image views, whose requests carry the user agent and the
     * Authorization header the server wants.
     */
    public static synchronized com.squareup.picasso.Picasso getPicassoInstance() {
        if (picassoInstance == null) {
            Context context = getApplicationContext() != null ? getApplicationContext() : activity;
            picassoInstance = new com.squareup.picasso.Picasso.Builder(context)
                    .downloader(new com.squareup.picasso.UrlConnectionDownloader(context) {
                        @Override
                        protected HttpURLConnection openConnection(Uri uri) throws IOException {
                            HttpURLConnection connection = super.openConnection(uri);
                            if (ZOHOCreator.getUserAgentString() != null) {
                                connection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString());
                            }
                            String authHeader = getAuthorizationHeaderValue();
                            if (authHeader != null && isCreatorImageUrl(uri.toString())) {
                                connection.setRequestProperty("Authorization", authHeader);
                            }
                            return connection;
                        }
                    })
                    .build();
        }
        return picassoInstance;
    }

    /**
     * A WebViewClient whose loads of the server's addresses carry the Authorization header
     * (OAuth and portal sessions).
     */
    public static WebViewClient getWebviewClientWithAuthorizationHeader() {
        return new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url != null && isCreatorImageUrl(url) && !url.startsWith("/")) {
                    WebResourceResponse response = shouldInterceptRequestMethod(view, url);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        };
    }

    /**
     * Loads an address for a web view with the Authorization header and user agent, giving its
     * content as the web view's response. Null (the web view loads it itself) when it fails.
     */
    public static WebResourceResponse shouldInterceptRequestMethod(WebView view, String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        try {
            HttpURLConnection connection = openAuthenticatedConnection(new URL(url), isUrlOfServer(url, getCreatorServerDomainWithPrefix()) || isUrlOfServer(url, getCreatorExportServerDomainWithPrefix()));
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            int status = connection.getResponseCode();
            InputStream inputStream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (inputStream == null) {
                return null;
            }
            String contentType = connection.getContentType();
            String mimeType = "text/html";
            String encoding = "UTF-8";
            if (contentType != null) {
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                        encoding = part.substring("charset=".length()).trim();
                    }
                }
            }
            return new WebResourceResponse(mimeType, encoding, inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String encodeUrlParameter(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Permissions
    // ---------------------------------------------------------------------------------------

    /**
     * Permission kinds the screens ask for.
     */
    public static final int PERMISSION_TYPE_CAMERA = 100;
    public static final int PERMISSION_TYPE_AUDIO = 101;
    public static final int PERMISSION_TYPE_LOCATION = 102;
    public static final int PERMISSION_TYPE_STORAGE = 103;
    public static final int PERMISSION_TYPE_DRAW_OVER_OTHER_APPS = 1;

    /**
     * The Android permissions behind a permission kind: the camera and the recorder also save
     * what they take, so they need the storage too.
     */
    private static String[] getPermissionsForType(int permissionType) {
        switch (permissionType) {
            case PERMISSION_TYPE_CAMERA:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case PERMISSION_TYPE_AUDIO:
                return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case PERMISSION_TYPE_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case PERMISSION_TYPE_STORAGE:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    private static List<String> getMissingPermissions(Context context, int permissionType) {
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission : getPermissionsForType(permissionType)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * True when the app holds the permissions of the kind (100 camera, 101 audio, 102 location,
     * 103 storage); always before Android 6. Otherwise, with isToRequest, they are asked for with
     * the request code, through the fragment when one is given so its onRequestPermissionsResult
     * gets the answer, and false is returned: the caller carries on from that callback.
     */
    public static boolean checkAppPermission(Activity activity, Object fragment, int permissionType, int requestCode, boolean isToRequest) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return activity != null;
        }
        List<String> missingPermissions = getMissingPermissions(activity, permissionType);
        if (missingPermissions.isEmpty()) {
            return true;
        }
        if (isToRequest) {
            String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            if (fragment instanceof Fragment) {
                ((Fragment) fragment).requestPermissions(permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
        return false;
    }

    /**
     * Like checkAppPermission, returning whether the permissions were already granted. With
     * isToShowRationale and a rationale message (a String or a string resource id), a user who
     * declined before is told why first and asked again from that dialog's button.
     */
    public static boolean requestAppPermissionIfRequired(final ZCActionBarActivity activity, final Object fragment, final int permissionType, final int requestCode,
                                                         final boolean isToRequest, boolean isToShowRationale, Object rationaleMessage) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getMissingPermissions(activity, permissionType).isEmpty()) {
            return true;
        }
        String message = null;
        if (rationaleMessage instanceof String) {
            message = (String) rationaleMessage;
        } else if (rationaleMessage instanceof Integer) {
            message = activity.getString((Integer) rationaleMessage);
        }
        boolean shouldShowRationale = false;
        for (String permission : getMissingPermissions(activity, permissionType)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldShowRationale = true;
            }
        }
        if (isToRequest && isToShowRationale && shouldShowRationale && message != null) {
            final AlertDialog alertDialog = showAlertDialog(activity, message, "");
            getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    checkAppPermission(activity, fragment, permissionType, requestCode, true);
                }
            });
            return false;
        }
        return checkAppPermission(activity, fragment, permissionType, requestCode, isToRequest);
    }

    /**
     * Whether the app may draw over other apps (permission kind 1, needed by the floating
     * offline-download button); other kinds are checked as checkAppPermission does. When missing
     * and isToRequest, the system settings page for it is opened for a result with the request
     * code (through the fragment when given); the caller checks again, without requesting, when
     * that result comes back.
     */
    public static boolean checkDrawOverOtherAppsPermission(Activity activity, Fragment fragment, int permissionType, int requestCode, boolean isToRequest) {
        if (permissionType != PERMISSION_TYPE_DRAW_OVER_OTHER_APPS) {
            return checkAppPermission(activity, fragment, permissionType, requestCode, isToRequest);
        }
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        if (isToRequest) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Maps and addresses
    // ---------------------------------------------------------------------------------------

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String SELECTED_ADDRESSES_FILE_NAME = "SelectedAddressesList.json";
    private static final String MAP_VIEW_RECENT_SEARCHES_FILE_NAME = "RecentSearchesFile.json";

    /**
     * Whether Google Play services (which draws the maps) is on the device. If not, the message
     * is shown and the screen closes when it is dismissed, unless it is the dashboard.
     */
    public static boolean isGooglePlayServicesAvailable(final AppCompatActivity activity, String message) {
        if (activity == null) {
            return false;
        }
        boolean isAvailable;
        try {
            isAvailable = activity.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            isAvailable = false;
        }
        if (!isAvailable) {
            final AlertDialog alertDialog = showAlertDialog(activity, message, "");
            getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (!(activity instanceof ApplicationDashBoardActivity)) {
                        activity.finish();
                    }
                }
            });
        }
        return isAvailable;
    }

    /**
     * Whether the map screens can work: the app asks for a location permission and a location
     * provider (GPS or network) is switched on.
     */
    public static boolean isRequiredPermissionsForMapAvailable(AppCompatActivity activity) {
        if (activity == null) {
            return false;
        }
        boolean isLocationPermissionDeclared = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                        isLocationPermissionDeclared = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!isLocationPermissionDeclared) {
            return false;
        }
        android.location.LocationManager locationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * A place found by the geocoder as the map screens keep it: its address lines joined make
     * the text shown.
     */
    private static SearchedAddress getSearchedAddressFromAddress(Address address) {
        StringBuilder displayAddress = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null && !line.isEmpty()) {
                if (displayAddress.length() > 0) {
                    displayAddress.append(", ");
                }
                displayAddress.append(line);
            }
        }
        String addressLine1 = address.getAddressLine(0);
        if (address.getSubThoroughfare() != null && address.getThoroughfare() != null) {
            addressLine1 = address.getSubThoroughfare() + " " + address.getThoroughfare();
        } else if (address.getThoroughfare() != null) {
            addressLine1 = address.getThoroughfare();
        }
        String addressLine2 = address.getSubLocality();
        return new SearchedAddress(address.getLatitude(), address.getLongitude(), displayAddress.toString(), address.getFeatureName(),
                addressLine1, addressLine2, address.getLocality(), address.getAdminArea(), address.getPostalCode(), address.getCountryName());
    }

    /**
     * The address at a position (reverse geocoding; it blocks, so callers run it off the main
     * thread). Null when none is found or the geocoder fails.
     */
    public static SearchedAddress getAddressFromLatLong(SelectAddressInMapActivity activity, double latitude, double longitude) {
        if (activity == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                SearchedAddress searchedAddress = getSearchedAddressFromAddress(addresses.get(0));
                // The position asked for is kept, not the one the geocoder snapped to.
                return new SearchedAddress(latitude, longitude, searchedAddress.getDisplayAddress(), addresses.get(0).getFeatureName(),
                        searchedAddress.getAddressLine1(), searchedAddress.getAddressLine2(), searchedAddress.getCity(), searchedAddress.getState(),
                        searchedAddress.getPostalcode(), searchedAddress.getCountry());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Places matching a typed location, at most limit of them; empty when none or the geocoder
     * fails.
     */
    public static List<SearchedAddress> getSearchedAddressFromGeocoder(Context context, String locationName, int limit) {
        List<SearchedAddress> searchedAddresses = new ArrayList<SearchedAddress>();
        if (context == null || locationName == null || locationName.trim().isEmpty() || !Geocoder.isPresent()) {
            return searchedAddresses;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(locationName, limit);
            if (addresses != null) {
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        searchedAddresses.add(getSearchedAddressFromAddress(address));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return searchedAddresses;
    }

    /**
     * The recent searches kept in a file: a JSON array of the objects
     * SearchedAddress.getJSONValueOfAddress gives. Empty for null or broken text.
     */
    public static List<SearchedAddress> parseForSearchedAddress(String jsonString) {
        List<SearchedAddress> searchedAddresses = new ArrayList<SearchedAddress>();
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return searchedAddresses;
        }
        try {
            JSONArray addressArray = new JSONArray(jsonString);
            for (int i = 0; i < addressArray.length(); i++) {
                JSONObject addressObject = addressArray.optJSONObject(i);
                if (addressObject != null) {
                    searchedAddresses.add(parseSearchedAddress(addressObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchedAddresses;
    }

    /**
     * One address in the form SearchedAddress.getJSONValueOfAddress gives (the "SEARCHADDRESS"
     * extra); null for null or broken text.
     */
    public static SearchedAddress parseForSingleSearchedAddress(String jsonString) {
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return null;
        }
        try {
            return parseSearchedAddress(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SearchedAddress parseSearchedAddress(JSONObject addressObject) {
        return new SearchedAddress(addressObject.optDouble(SearchedAddress.KEY_LATITUDE, 0), addressObject.optDouble(SearchedAddress.KEY_LONGITUDE, 0),
                optStringOrNull(addressObject, SearchedAddress.KEY_DISPLAY_ADDRESS), optStringOrNull(addressObject, SearchedAddress.KEY_FEATURE_NAME),
                optStringOrNull(addressObject, SearchedAddress.KEY_ADDRESS_LINE1), optStringOrNull(addressObject, SearchedAddress.KEY_ADDRESS_LINE2),
                optStringOrNull(addressObject, SearchedAddress.KEY_CITY), optStringOrNull(addressObject, SearchedAddress.KEY_STATE),
                optStringOrNull(addressObject, SearchedAddress.KEY_POSTAL_CODE), optStringOrNull(addressObject, SearchedAddress.KEY_COUNTRY));
    }

    private static String optStringOrNull(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key, null);
    }

    /**
     * Adds an address (its JSON form) first to the recent addresses picked for address fields,
     * dropping an earlier entry for the same place and keeping at most storageLimit.
     */
    public static void updateRecentSearchedAddresses(String addressJson, int storageLimit) {
        updateRecentSearchesFile(SELECTED_ADDRESSES_FILE_NAME, addressJson, storageLimit);
    }

    /**
     * The same for the places searched in map reports.
     */
    public static void updateRecentSearchedAddressesInMapView(String addressJson, int storageLimit) {
        updateRecentSearchesFile(MAP_VIEW_RECENT_SEARCHES_FILE_NAME, addressJson, storageLimit);
    }

    private static void updateRecentSearchesFile(String fileName, String addressJson, int storageLimit) {
        Context context = getApplicationContext() != null ? getApplicationContext() : activity;
        SearchedAddress newAddress = parseForSingleSearchedAddress(addressJson);
        if (context == null || newAddress == null || storageLimit <= 0) {
            return;
        }
        File file = new File(context.getFilesDir(), fileName);
        List<SearchedAddress> searchedAddresses = file.exists() ? parseForSearchedAddress(ZOHOCreator.readResponseFromFile(file)) : new ArrayList<SearchedAddress>();
        JSONArray addressArray = new JSONArray();
        try {
            addressArray.put(new JSONObject(addressJson));
            for (SearchedAddress searchedAddress : searchedAddresses) {
                if (addressArray.length() >= storageLimit) {
                    break;
                }
                boolean isSamePlace = (searchedAddress.getLat() == newAddress.getLat() && searchedAddress.getLon() == newAddress.getLon())
                        || (searchedAddress.getDisplayAddress() != null && searchedAddress.getDisplayAddress().equals(newAddress.getDisplayAddress()));
                if (!isSamePlace) {
                    addressArray.put(new JSONObject(searchedAddress.getJSONValueOfAddress()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ZOHOCreator.writeResponseToFile(addressArray.toString(), file);
    }

    /**
     * The country of a phone number's region code ("IN", "us"); null when it is unknown.
     */
    public static Country getCountryFromRegionCode(Object regionCode) {
        if (regionCode == null) {
            return null;
        }
        String code = regionCode.toString().trim();
        for (Country country : ZCCountries.COUNTRIES) {
            if (country.getCode() != null && country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Search operators
    // ---------------------------------------------------------------------------------------

    /**
     * The text of each search operator code (ZCCondition's codes). Codes 18 to 23 read as words
     * for numbers and as "is" / "is not" otherwise (see getSearchOperatorString); 20 and 21 read
     * "Before" / "After" in the list offered for dates.
     */
    private static String getOperatorText(Context context, int operator) {
        switch (operator) {
            case 18: return context.getString(R.string.recordlisting_customsearch_label_is);
            case 19: return "is not";
            case 20: return "less than";
            case 21: return "greater than";
            case 22: return "less than or equal to";
            case 23: return "greater than or equal to";
            case 24: return "starts with";
            case 25: return "ends with";
            case 26: return "contains";
            case 27: return "not contains";
            case 28: return "like";
            case 29: return "is empty";
            case 30: return "is not empty";
            case 31: return context.getString(R.string.recordlisting_customsearch_label_yesterday);
            case 32: return context.getString(R.string.recordlisting_customsearch_label_today);
            case 33: return "Tomorrow";
            case 34: return "Last 7 days";
            case 35: return "Last 30 days";
            case 36: return "Last 60 days";
            case 37: return "Last 90 days";
            case 38: return "Last 120 days";
            case 39: return "Next 7 days";
            case 40: return "Next 30 days";
            case 41: return "Next 60 days";
            case 42: return "Next 90 days";
            case 43: return "Next 120 days";
            case 44: return "Last month";
            case 45: return "This month";
            case 46: return "Next month";
            case 47: return "Last and this month";
            case 48: return "This and next month";
            case 49: return "true";
            case 50: return "false";
            case 51: return "Last year";
            case 52: return "This year";
            case 53: return "Next year";
            case 54: return "Last two years";
            case 55: return "Next two years";
            case 56: return "Last and this year";
            case 57: return "This and next year";
            case 58: return "between";
            case 59: return "This week";
            case 60: return "Last week";
            case 61: return "Next week";
            case 62: return "Last and this week";
            case 63: return "This and next week";
            case 64: return "Last N days";
            case 65: return "Next N days";
            case 66: return "Last N weeks";
            case 67: return "Next N weeks";
            case 68: return "Last N months";
            case 69: return "Next N months";
            case 70: return "Last N years";
            case 71: return "Next N years";
            case 72: return "in";
            default: return null;
        }
    }

    private static final int[] NUMBER_FIELD_OPERATORS = {18, 19, 20, 21, 22, 23, 58, 29, 30};
    private static final String[] NUMBER_FIELD_OPERATOR_TEXTS = {"equals", "not equals", "less than", "greater than", "less than or equal to", "greater than or equal to"};
    private static final int[] TEXT_FIELD_OPERATORS = {18, 19, 24, 25, 26, 27, 29, 30};
    private static final int[] CHOICE_FIELD_OPERATORS = {18, 19, 29, 30};
    private static final int[] MULTI_CHOICE_FIELD_OPERATORS = {26, 27, 29, 30};
    private static final int[] DATE_FIELD_OPERATORS = {18, 19, 20, 21, 58, 31, 32, 33, 59, 60, 61, 45, 44, 46, 52, 51, 53,
            34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 64, 65, 29, 30};
    private static final int[] DECISION_BOX_OPERATORS = {49, 50};

    private static int[] getOperatorsForFieldType(ZCFieldType fieldType) {
        if (fieldType == null) {
            return TEXT_FIELD_OPERATORS;
        }
        if (fieldType == ZCFieldType.DECISION_CHECK_BOX) {
            return DECISION_BOX_OPERATORS;
        }
        if (fieldType == ZCFieldType.DATE || fieldType == ZCFieldType.DATE_TIME) {
            return DATE_FIELD_OPERATORS;
        }
        if (ZCFieldType.isNumberField(fieldType) || fieldType == ZCFieldType.AUTO_NUMBER) {
            return NUMBER_FIELD_OPERATORS;
        }
        if (ZCFieldType.isMultiChoiceField(fieldType)) {
            return MULTI_CHOICE_FIELD_OPERATORS;
        }
        if (ZCFieldType.isChoiceField(fieldType)) {
            return CHOICE_FIELD_OPERATORS;
        }
        return TEXT_FIELD_OPERATORS;
    }

    /**
     * Fills searchOperatorMap: each operator text the search screens show (in the app's
     * language, for every kind of field) with its code, so a chosen or saved text finds its code
     * again. Kept once built; recreateSearchOperatorMap rebuilds it after a language change.
     */
    public static void createSearchOperatorMap(Context context) {
        if (context == null || !searchOperatorMap.isEmpty()) {
            return;
        }
        for (int operator = 18; operator <= 72; operator++) {
            String text = getOperatorText(context, operator);
            if (text != null) {
                searchOperatorMap.put(text, operator);
            }
        }
        for (int i = 0; i < NUMBER_FIELD_OPERATOR_TEXTS.length; i++) {
            searchOperatorMap.put(NUMBER_FIELD_OPERATOR_TEXTS[i], NUMBER_FIELD_OPERATORS[i]);
        }
        searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_before), 20);
        searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_after), 21);
    }

    public static void recreateSearchOperatorMap(Activity activity) {
        searchOperatorMap.clear();
        createSearchOperatorMap(activity);
    }

    /**
     * The code of an operator text; -1 when it is none.
     */
    public static int getSearchOperatorFromKey(String key) {
        if (key == null) {
            return -1;
        }
        if (searchOperatorMap.isEmpty()) {
            createSearchOperatorMap(getApplicationContext() != null ? getApplicationContext() : activity);
        }
        Integer operator = searchOperatorMap.get(key.trim());
        return operator == null ? -1 : operator;
    }

    /**
     * The text of an operator for a field of the type: number fields read "equals", "less than",
     * ...; a decision box "true" / "false"; others "is", "contains", the date ranges' names.
     * Empty for an unknown code.
     */
    public static String getSearchOperatorString(Context context, int operator, ZCFieldType fieldType) {
        if (context == null) {
            return "";
        }
        if (fieldType != null && (ZCFieldType.isNumberField(fieldType) || fieldType == ZCFieldType.AUTO_NUMBER) && operator >= 18 && operator <= 23) {
            return NUMBER_FIELD_OPERATOR_TEXTS[operator - 18];
        }
        String text = getOperatorText(context, operator);
        return text == null ? "" : text;
    }

    /**
     * The operator texts offered for a field of the type, in order; dates offer "Before" and
     * "After" for 20 and 21.
     */
    public static List<String> getsearchConditionList(ZCFieldType fieldType, Context context) {
        List<String> conditions = new ArrayList<String>();
        if (context == null) {
            return conditions;
        }
        createSearchOperatorMap(context);
        boolean isDateField = fieldType == ZCFieldType.DATE || fieldType == ZCFieldType.DATE_TIME;
        for (int operator : getOperatorsForFieldType(fieldType)) {
            if (isDateField && operator == 20) {
                conditions.add(context.getString(R.string.recordlisting_customsearch_label_before));
            } else if (isDateField && operator == 21) {
                conditions.add(context.getString(R.string.recordlisting_customsearch_label_after));
            } else {
                conditions.add(getSearchOperatorString(context, operator, fieldType));
            }
        }
        return conditions;
    }

    /**
     * A copy of a condition with its own list of values, edited on the search screens without
     * touching the report's until applied.
     */
    public static ZCCondition getCopiedZCCondition(ZCCondition condition) {
        return condition == null ? null : new ZCCondition(condition);
    }

    // ---------------------------------------------------------------------------------------
    // Media fields in record summaries (images, signatures, audio, video, files)
    // ---------------------------------------------------------------------------------------

    /**
     * The view for a media field's value in a record summary.
     */
    public static View getViewForMediaField(Context context, ZCRecordValue recordValue, RelativeLayout progressLayout, long recordId) {
        return getViewForMediaField(context, recordValue, progressLayout, recordId, false, null, null, null);
    }

    /**
     * The view for a media field's value: images and signatures as a column of pictures loaded
     * in the background (one per value; holder names the related block they belong to), a video
     * as a dark tile with a play sign (a RelativeLayout), audio and files as a row with the
     * file's name (a LinearLayout). Tapping audio, video or a file opens it, downloading it first
     * into the app's folder for its kind; downloadHelper may veto opening it once downloaded
     * (large files). For print nothing reacts to taps. datablockIdentifier names the related
     * block the value comes from.
     */
    public static View getViewForMediaField(final Context context, final ZCRecordValue recordValue, Object progressLayout, final long recordId, boolean isFromPrint,
                                            MCImageDownloaderTask.MCImageDownloaderTaskHolder holder, final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper downloadHelper,
                                            String datablockIdentifier) {
        ZCFieldType fieldType = (recordValue != null && recordValue.getField() != null) ? recordValue.getField().getType() : ZCFieldType.FILE_UPLOAD;
        String value = (recordValue == null || recordValue.getValue() == null) ? "" : recordValue.getValue();
        float density = context.getResources().getDisplayMetrics().density;
        RelativeLayout progressRelativeLayout = (progressLayout instanceof RelativeLayout) ? (RelativeLayout) progressLayout : null;

        if (fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.SIGNATURE) {
            LinearLayout imagesLayout = new LinearLayout(context);
            imagesLayout.setOrientation(LinearLayout.VERTICAL);
            imagesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            if (datablockIdentifier != null) {
                imagesLayout.setTag(datablockIdentifier);
            }
            String[] imageValues = value.split(", ");
            int imagePosition = 0;
            for (String imageValue : imageValues) {
                if (imageValue == null || imageValue.trim().isEmpty()) {
                    continue;
                }
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams params;
                if (fieldType == ZCFieldType.SIGNATURE) {
                    params = new LinearLayout.LayoutParams((int) (180 * density), (int) (60 * density));
                } else {
                    imageView.setMaxHeight((int) (200 * density));
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                params.setMargins(0, (int) (4 * density), 0, (int) (4 * density));
                imageView.setLayoutParams(params);
                if (isFromPrint) {
                    // Printed images are not tapped: the tag keeps the preview listener off.
                    imageView.setTag(R.id.imgview_customlayout_tag, "print");
                }
                imagesLayout.addView(imageView);
                loadBitmapDoNotCall(imageValue.trim(), imageView, recordValue, context, progressRelativeLayout, recordId, null, holder, imagePosition);
                imagePosition++;
            }
            return imagesLayout;
        }

        final String fileName = getMediaFileName(value);
        if (fieldType == ZCFieldType.VIDEO) {
            RelativeLayout videoLayout = new RelativeLayout(context);
            videoLayout.setBackgroundColor(Color.BLACK);
            videoLayout.setTag(R.id.videoview_tag, "video_view");
            TextView playView = new TextView(context);
            playView.setText("\u25B6");
            playView.setTextColor(Color.WHITE);
            playView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoLayout.addView(playView, playParams);
            final TextView nameView = new TextView(context);
            nameView.setText(fileName);
            nameView.setTextColor(Color.WHITE);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            nameView.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoLayout.addView(nameView, nameParams);
            if (!isFromPrint && !value.isEmpty()) {
                videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMediaFieldFile(context, recordValue, nameView, downloadHelper);
                    }
                });
            }
            return videoLayout;
        }

        LinearLayout mediaLayout = new LinearLayout(context);
        mediaLayout.setOrientation(LinearLayout.HORIZONTAL);
        mediaLayout.setGravity(Gravity.CENTER_VERTICAL);
        mediaLayout.setTag(fieldType == ZCFieldType.AUDIO ? R.id.audioview_tag : R.id.fileview_tag, fieldType == ZCFieldType.AUDIO ? "audio_view" : "file_view");
        TextView iconView = new TextView(context);
        iconView.setText(fieldType == ZCFieldType.AUDIO ? "\u25B6" : "\u2913");
        iconView.setTextColor(getThemeColor(context instanceof Activity ? (Activity) context : activity));
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        iconView.setPadding(0, 0, (int) (8 * density), 0);
        mediaLayout.addView(iconView);
        final TextView nameView = new TextView(context);
        nameView.setText(fileName);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        if (!isFromPrint) {
            nameView.setTextColor(context.getResources().getColor(R.color.material_text_link_color));
        }
        mediaLayout.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (!isFromPrint && !value.isEmpty()) {
            mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaFieldFile(context, recordValue, nameView, downloadHelper);
                }
            });
        }
        if (fieldType == ZCFieldType.FILE_UPLOAD && progressRelativeLayout != null) {
            progressRelativeLayout.setVisibility(View.GONE);
        }
        return mediaLayout;
    }

    /**
     * The name a media value is shown and saved under: its last path segment without the
     * server's "id_" prefix ("a/b/123_report.pdf" gives "report.pdf").
     */
    static String getMediaFileName(String value) {
        if (value == null) {
            return "";
        }
        String name = value.substring(value.lastIndexOf("/") + 1);
        int queryStart = name.indexOf("?");
        if (queryStart > 0) {
            name = name.substring(0, queryStart);
        }
        return name.substring(name.indexOf("_") + 1);
    }

    private static String getMediaDownloadFolder(Context context, ZCFieldType fieldType) {
        if (context instanceof AppCompatActivity) {
            if (fieldType == ZCFieldType.AUDIO) {
                return getAudioFileDownloadLocation((AppCompatActivity) context);
            }
            if (fieldType == ZCFieldType.VIDEO) {
                return getVideoFieldDownloadLocation((AppCompatActivity) context);
            }
        }
        return getFileDownloadLocation(context);
    }

    /**
     * Opens a media value with the app the device has for its type: the copy kept for an
     * offline report, one downloaded before, or else downloads it (the name view reads
     * "Downloading" meanwhile) and opens it when the helper agrees.
     */
    private static void openMediaFieldFile(final Context context, ZCRecordValue recordValue, final TextView nameView,
                                           final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper downloadHelper) {
        final String value = recordValue.getValue();
        ZCReport report = ZOHOCreator.getCurrentView();
        if (report != null && report.isShowingOfflineView()) {
            String offlinePath = StorageUtil.getFilePathForMediaField(context, recordValue);
            if (offlinePath != null && new File(offlinePath).exists()) {
                openFileWithOtherApp(context, new File(offlinePath));
                return;
            }
        }
        ZCFieldType fieldType = recordValue.getField() == null ? ZCFieldType.FILE_UPLOAD : recordValue.getField().getType();
        final String fileName = getMediaFileName(value);
        final String folder = Environment.getExternalStorageDirectory() + getMediaDownloadFolder(context, fieldType);
        final File file = new File(folder, fileName);
        if (file.exists() && file.length() > 0) {
            openFileWithOtherApp(context, file);
            return;
        }
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        String downloadUrl;
        if (value.startsWith("http://") || value.startsWith("https://")) {
            downloadUrl = isCreatorImageUrl(value) ? getUrlWithAuthToken(value) : value;
        } else if (report != null) {
            String[] segments = value.split("/");
            downloadUrl = ZOHOCreator.getFileDownloadURL(segments[segments.length - 1], report.getAppOwner(), report.getAppLinkName(), report.getComponentLinkName(),
                    false, recordValue.getField() == null ? null : recordValue.getField().getFieldName(), null, null);
        } else {
            return;
        }
        new File(folder).mkdirs();
        final CharSequence nameText = nameView.getText();
        nameView.setText(context.getString(R.string.photo_preview_message_downloading) + "...");
        new FileDownloader(downloadUrl, folder, fileName).setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                nameView.setText(nameText);
                if (downloadHelper == null || downloadHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(file.length())) {
                    openFileWithOtherApp(context, file);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                nameView.setText(nameText);
                file.delete();
                Toast.makeText(context, context.getString(errorCode == FileDownloader.ERROR_CONNECTION_ERROR ? R.string.commonerror_nonetwork : R.string.commonerror_erroroccured),
                        Toast.LENGTH_SHORT).show();
            }
        }).startDownload();
    }

    /**
     * Opens a file of the device with the app registered for its type, through the app's file
     * provider on Android 7 and later.
     */
    static void openFileWithOtherApp(Context context, File file) {
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = extension == null ? null : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = android.support.v4.content.FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient), Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Record rows: the row template, custom layouts and their values, calendar events
    // ---------------------------------------------------------------------------------------

    private static final String FIELD_TAGS_SEPARATOR = "--zmlparser--";

    /**
     * The row template of a report without a custom layout: its row definitions (ZCRow) stacked,
     * each a horizontal line of cells sharing its width, a cell showing its field's value
     * (tagged with "${FieldLinkName}" so setRecordValuesForXMLViews fills it) in the cell's size,
     * weight, opacity and alignment.
     */
    public static BaseLayout constructRow(ZCReport zcReport, Context context) {
        BaseLayout baseLayout = new BaseLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        baseLayout.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        List<com.zoho.creator.framework.model.components.report.ZCRow> rows = (zcReport == null) ? null : zcReport.getRows();
        if (rows == null) {
            return baseLayout;
        }
        for (com.zoho.creator.framework.model.components.report.ZCRow row : rows) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            int rowHeight = row.getHeight() > 0 ? (int) (row.getHeight() * density) : LinearLayout.LayoutParams.WRAP_CONTENT;
            baseLayout.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            List<com.zoho.creator.framework.model.components.report.ZCCell> cells = row.getColumns();
            if (cells == null) {
                continue;
            }
            for (com.zoho.creator.framework.model.components.report.ZCCell cell : cells) {
                TextView cellView = new TextView(context);
                StringBuilder template = new StringBuilder();
                if (cell.isFieldsList() && cell.getFieldsList() != null) {
                    for (String fieldName : cell.getFieldsList()) {
                        if (template.length() > 0) {
                            template.append(" ");
                        }
                        template.append("${").append(fieldName).append("}");
                    }
                } else if (cell.getLinkName() != null) {
                    template.append("${").append(cell.getLinkName()).append("}");
                }
                cellView.setTag(R.id.field_names_tag, template.toString());
                cellView.setSingleLine(true);
                cellView.setEllipsize(TextUtils.TruncateAt.END);
                int fontSize = cell.getFontSize();
                cellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize == com.zoho.creator.framework.model.components.report.ZCCell.TEXTSIZELARGE ? 16
                        : (fontSize == com.zoho.creator.framework.model.components.report.ZCCell.TEXTSIZESMALL ? 12 : 14));
                if (com.zoho.creator.framework.model.components.report.ZCCell.FONTWEIGHTBOLD.equals(cell.getFontStyle())) {
                    cellView.setTypeface(cellView.getTypeface(), Typeface.BOLD);
                }
                if (com.zoho.creator.framework.model.components.report.ZCCell.OPACITYLIGHT.equals(cell.getOpacity())) {
                    cellView.setAlpha(0.6f);
                }
                int alignment = cell.getHorizontalAlignment();
                cellView.setGravity(alignment == com.zoho.creator.framework.model.components.report.ZCCell.RIGHT ? Gravity.END
                        : (alignment == com.zoho.creator.framework.model.components.report.ZCCell.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START));
                cellView.setPadding((int) (cell.getLeftPadding() * density), (int) (cell.getTopPadding() * density),
                        (int) (cell.getRightPadding() * density), (int) (cell.getBottomPadding() * density));
                float weight = cell.getComponentWidth() > 0 ? (float) cell.getComponentWidth() : 1f;
                rowLayout.addView(cellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
            }
        }
        return baseLayout;
    }

    /**
     * The markup (ZohoMarkUpBuilder's form) of a report's rows: each row a horizontal layout of
     * text views whose text is their fields' "${FieldLinkName}" placeholders.
     */
    private static String getRecordListingMarkup(ZCReport zcReport) {
        StringBuilder markup = new StringBuilder("<xml>");
        // a tap on the row does the report's on-tap action: its record summary opens the record
        ZCRecordAction onTap = (zcReport == null) ? null : zcReport.getQuickViewOnTapRecordAction();
        boolean opensRecord = false;
        for (int i = 0; onTap != null && onTap.getActions() != null && i < onTap.getActions().size(); i++) {
            ZCActionType type = onTap.getActions().get(i).getType();
            opensRecord |= type == ZCActionType.RECORD_SUMMARY || type == ZCActionType.OPEN_RECORD;
        }
        if (opensRecord) {
            markup.append("<head><actions><ontap for='record_row' action='OpenRecord'/></actions></head>");
        }
        markup.append("<body><LinearLayout id='record_row' layout_width='match_parent' layout_height='wrap_content' orientation='vertical' padding='10'>");
        List<com.zoho.creator.framework.model.components.report.ZCRow> rows = (zcReport == null) ? null : zcReport.getRows();
        if (rows != null) {
            for (com.zoho.creator.framework.model.components.report.ZCRow row : rows) {
                markup.append("<LinearLayout layout_width='match_parent' layout_height='wrap_content' orientation='horizontal'>");
                if (row.getColumns() != null) {
                    for (com.zoho.creator.framework.model.components.report.ZCCell cell : row.getColumns()) {
                        String fieldName = cell.getLinkName() == null ? "" : cell.getLinkName();
                        markup.append("<TextView layout_width='0' layout_height='wrap_content' layout_weight='1' text='${")
                                .append(android.text.TextUtils.htmlEncode(fieldName)).append("}'/>");
                    }
                }
                markup.append("</LinearLayout>");
            }
        }
        markup.append("</LinearLayout></body></xml>");
        return markup.toString();
    }

    /**
     * A record row of a report with a custom layout in markup: built by the markup builder, its
     * views know the report, record and position (for the layout's own taps and actions). When
     * the markup cannot be built, the plain row template is used.
     */
    public static View constructRecordListingCustomLayoutFromXml(ZohoMarkUpBuilder markUpBuilder, ZCReport zcReport, Context context, ZCRecord zcRecord,
                                                                 int position, int section) {
        HashMap<Integer, Object> builderObjects = new HashMap<Integer, Object>();
        builderObjects.put(R.id.zcview_tag_list_view, zcReport);
        builderObjects.put(R.id.data_tag_list_view, zcRecord);
        builderObjects.put(R.id.position_tag_list_view, position);
        View view = null;
        if (markUpBuilder != null && context instanceof AppCompatActivity) {
            // the row's taps read the builder's objects when they happen: each row keeps a builder of its own
            markUpBuilder = new ZohoMarkUpBuilder();
            markUpBuilder.setActivity((AppCompatActivity) context);
            markUpBuilder.setCustomLayoutBuilderObjectMap(builderObjects);
            try {
                view = markUpBuilder.buildUI(getRecordListingMarkup(zcReport), true);
            } catch (MarkUpException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view == null) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.addView(constructRow(zcReport, context));
            view = wrapper;
        }
        view.setTag(R.id.zcview_tag_list_view, zcReport);
        view.setTag(R.id.data_tag_list_view, zcRecord);
        view.setTag(R.id.position_tag_list_view, position);
        return view;
    }

    /**
     * A record row of a report with a ZML layout (its quick view block's layout): the page
     * builder's view of the layout, whose placeholders setRecordValuesForViews fills.
     */
    public static View constructRecordListingCustomLayoutFromZml(ZMLPageComponentsBuilder componentsBuilder, ZCReport zcReport, Context context, ZCRecord zcRecord,
                                                                 int position, int section, ZCPageLayout pageLayout) {
        View view;
        if (componentsBuilder != null && pageLayout != null) {
            if (context instanceof AppCompatActivity) {
                componentsBuilder.setActivity((AppCompatActivity) context);
            }
            view = componentsBuilder.getViewForLayoutObject(pageLayout, true);
        } else {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.addView(constructRow(zcReport, context));
            view = wrapper;
        }
        view.setTag(R.id.zcview_tag_list_view, zcReport);
        view.setTag(R.id.data_tag_list_view, zcRecord);
        view.setTag(R.id.position_tag_list_view, position);
        return view;
    }

    /**
     * A placeholder text ("${Name} - ${Age}") with the record's values; placeholders of fields
     * the record lacks become empty.
     */
    static String fillFieldTemplate(ZCReport zcReport, ZCRecord zcRecord, String template) {
        if (template == null) {
            return "";
        }
        if (!template.contains("${")) {
            return template;
        }
        String filled = changeContentString(zcReport, zcRecord, template);
        return filled.replaceAll("\\$\\{[^}]*\\}", "");
    }

    /**
     * The record value of a placeholder naming one field ("${Photo}"), or null.
     */
    private static ZCRecordValue getRecordValueForTemplate(ZCRecord zcRecord, String template) {
        if (zcRecord == null || template == null) {
            return null;
        }
        String trimmed = template.trim();
        if (!trimmed.startsWith("${") || !trimmed.endsWith("}")) {
            return null;
        }
        String fieldName = trimmed.substring(2, trimmed.length() - 1);
        HashMap<String, ZCRecordValue> valueMap = zcRecord.getRecordValueMap();
        return valueMap == null ? null : valueMap.get(fieldName);
    }

    /**
     * Fills one tagged view with the record's values: text views get the filled text, image
     * views (or a frame holding one) the field's picture.
     */
    private static void setRecordValueInView(View view, String template, ZCRecord zcRecord, ZCReport zcReport, Context context,
                                             MCImageDownloaderTask.MCImageDownloaderTaskHolder holder, boolean isFromPrint) {
        if (view instanceof TextView) {
            String text = fillFieldTemplate(zcReport, zcRecord, template);
            if (isHTMLString(text)) {
                ((TextView) view).setText(Html.fromHtml(text));
            } else {
                ((TextView) view).setText(text);
            }
            return;
        }
        ImageView imageView = null;
        if (view instanceof ImageView) {
            imageView = (ImageView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount() && imageView == null; i++) {
                if (group.getChildAt(i) instanceof ImageView) {
                    imageView = (ImageView) group.getChildAt(i);
                }
            }
        }
        ZCRecordValue recordValue = getRecordValueForTemplate(zcRecord, template);
        if (imageView == null || recordValue == null) {
            return;
        }
        imageView.setTag(R.id.imgview_customlayout_tag, "custom_layout");
        String imageValue = recordValue.getDisplayValue();
        if (imageValue == null || imageValue.isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        String firstImage = imageValue.split(", ")[0];
        if (holder != null || isFromPrint) {
            loadBitmapDoNotCall(firstImage, imageView, recordValue, context, null, zcRecord.getRecordId(), null, holder, 0);
        } else {
            loadBitmapFromSpriteIfAvailable(null, context, firstImage, imageView, zcRecord.getRecordId(), recordValue, null, null, null);
        }
    }

    /**
     * Fills a row built from a ZML layout with a record: the views the layout collected (their
     * tags listed on the row's root) get the values of their placeholders.
     */
    public static void setRecordValuesForViews(View view, ZCRecord zcRecord, Context context, boolean isFromPrint) {
        Object report = view == null ? null : view.getTag(R.id.zcview_tag_list_view);
        setRecordValuesForTaggedViews(view, zcRecord, context, report instanceof ZCReport ? (ZCReport) report : ZOHOCreator.getCurrentView(), null, isFromPrint);
    }

    /**
     * The same for a record of a related block (its report, images fetched through the block's
     * report); isForPagedPrint and isRelatedBlock mark rows laid out for print.
     */
    public static void setRecordValuesForViews(View view, ZCRecord zcRecord, ZCActionBarActivity activity, ZCDatablock datablock, ZCReport datablockReport,
                                               boolean isListing, boolean isForPagedPrint, boolean isRelatedBlock) {
        MCImageDownloaderTask.MCImageDownloaderTaskHolder holder = null;
        if (datablock != null && isRelatedBlock) {
            holder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
            holder.viewIDOfRelatedDataBlock = datablock.getViewID();
        }
        setRecordValuesForTaggedViews(view, zcRecord, activity, datablockReport, holder, isForPagedPrint && !isListing);
    }

    private static void setRecordValuesForTaggedViews(View view, ZCRecord zcRecord, Context context, ZCReport zcReport,
                                                      MCImageDownloaderTask.MCImageDownloaderTaskHolder holder, boolean isFromPrint) {
        if (view == null || zcRecord == null) {
            return;
        }
        view.setTag(R.id.data_tag_list_view, zcRecord);
        Object fieldTags = view.getTag(com.zoho.android.zmlpagebuilder.R.id.field_names_list_tag);
        if (!(fieldTags instanceof String) || ((String) fieldTags).isEmpty()) {
            // Not a ZML row: the placeholders sit on the views themselves.
            setRecordValuesForXMLViews(view, zcRecord, context);
            return;
        }
        for (String fieldTag : ((String) fieldTags).split(java.util.regex.Pattern.quote(FIELD_TAGS_SEPARATOR))) {
            View taggedView = view.findViewWithTag(fieldTag);
            if (taggedView == null) {
                continue;
            }
            Object template = taggedView.getTag(com.zoho.android.zmlpagebuilder.R.id.field_names_tag);
            if (template instanceof String) {
                MCImageDownloaderTask.MCImageDownloaderTaskHolder viewHolder = holder;
                if (holder != null) {
                    ZCRecordValue recordValue = getRecordValueForTemplate(zcRecord, (String) template);
                    viewHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
                    viewHolder.viewIDOfRelatedDataBlock = holder.viewIDOfRelatedDataBlock;
                    viewHolder.imageFieldNameInRelatedDatablock = (recordValue == null || recordValue.getField() == null) ? null : recordValue.getField().getFieldName();
                }
                setRecordValueInView(taggedView, (String) template, zcRecord, zcReport, context, viewHolder, isFromPrint);
            }
        }
    }

    /**
     * Fills a row built from markup (or the plain row template) with a record: every view in
     * it carrying a "${FieldLinkName}" text gets the record's values.
     */
    public static void setRecordValuesForXMLViews(View view, ZCRecord zcRecord, Context context) {
        if (view == null || zcRecord == null) {
            return;
        }
        Object report = view.getTag(R.id.zcview_tag_list_view);
        fillXMLViews(view, zcRecord, context, report instanceof ZCReport ? (ZCReport) report : ZOHOCreator.getCurrentView());
    }

    private static void fillXMLViews(View view, ZCRecord zcRecord, Context context, ZCReport zcReport) {
        Object template = view.getTag(R.id.field_names_tag);
        if (template instanceof String && ((String) template).contains("${")) {
            setRecordValueInView(view, (String) template, zcRecord, zcReport, context, null, false);
        }
        if (view instanceof ViewGroup && !(view instanceof TextView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fillXMLViews(group.getChildAt(i), zcRecord, context, zcReport);
            }
        }
    }

    /**
     * The first text views of a view tree, in order (the calendar event row's title and time).
     */
    private static void collectTextViews(View view, List<TextView> textViews, int limit) {
        if (textViews.size() >= limit || view == null) {
            return;
        }
        if (view instanceof TextView) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), textViews, limit);
            }
        }
    }

    /**
     * Fills a calendar event row (R.layout.calender_list_view_item): the event's title in its
     * colour and, outside the calendar's own day list (whose left panel shows the times), the
     * event's time span.
     */
    public static void setEventTitleForCalendarRecordListing(View view, ZCRecord zcRecord, Context context, boolean isCalendarView) {
        if (view == null || zcRecord == null) {
            return;
        }
        List<TextView> textViews = new ArrayList<TextView>();
        collectTextViews(view, textViews, 2);
        if (textViews.isEmpty()) {
            return;
        }
        TextView titleView = textViews.get(0);
        String title = zcRecord.getEventTitle();
        titleView.setText(title == null ? "" : (isHTMLString(title) ? stringFromHtml(title) : title));
        String textColor = zcRecord.getEventTitleTextColor();
        if (textColor != null && !textColor.isEmpty()) {
            try {
                titleView.setTextColor(Color.parseColor(textColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (textViews.size() > 1) {
            TextView timeView = textViews.get(1);
            String timeText = getEventTimeText(zcRecord, context);
            if (isCalendarView || timeText.isEmpty()) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeText);
            }
        }
    }

    /**
     * "10:00 AM - 11:30 AM" for an event within a day, "12 Mar 10:00 AM - 14 Mar 9:00 AM" for
     * one spanning days, the start alone without an end; empty without a start.
     */
    private static String getEventTimeText(ZCRecord zcRecord, Context context) {
        Date startTime = zcRecord.getStartTime();
        if (startTime == null) {
            return "";
        }
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date endTime = zcRecord.getEndTime();
        if (endTime == null) {
            return timeFormat.format(startTime);
        }
        Calendar start = Calendar.getInstance();
        start.setTime(startTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        boolean isSameDay = start.get(Calendar.YEAR) == end.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR);
        if (isSameDay) {
            return timeFormat.format(startTime) + " - " + timeFormat.format(endTime);
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        return dayFormat.format(startTime) + " " + timeFormat.format(startTime) + " - " + dayFormat.format(endTime) + " " + timeFormat.format(endTime);
    }

    /**
     * The day view's events for a date: one per record with a start, cut to that day (an event
     * going on past midnight ends at the day's end; one without an end lasts an hour), in the
     * record's colour or the theme's, the record kept with its event.
     */
    public static List<WeekViewEvent> setEventsForSelectedDate(Date selectedDate, List<ZCRecord> zcRecords, ZCActionBarActivity activity, ZCReport zcReport) {
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        if (selectedDate == null || zcRecords == null) {
            return events;
        }
        Calendar dayStart = Calendar.getInstance();
        dayStart.setTime(selectedDate);
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        Calendar dayEnd = (Calendar) dayStart.clone();
        dayEnd.add(Calendar.DAY_OF_MONTH, 1);
        dayEnd.add(Calendar.MILLISECOND, -1);
        int themeColor = activity == null ? Color.DKGRAY : getThemeColor(activity);
        for (ZCRecord zcRecord : zcRecords) {
            if (zcRecord == null || zcRecord.getStartTime() == null) {
                continue;
            }
            Calendar start = Calendar.getInstance();
            start.setTime(zcRecord.getStartTime());
            Calendar end = Calendar.getInstance();
            if (zcRecord.getEndTime() != null && zcRecord.getEndTime().after(zcRecord.getStartTime())) {
                end.setTime(zcRecord.getEndTime());
            } else {
                end.setTime(zcRecord.getStartTime());
                end.add(Calendar.HOUR_OF_DAY, 1);
            }
            if (end.before(dayStart) || start.after(dayEnd)) {
                continue;
            }
            if (start.before(dayStart)) {
                start = (Calendar) dayStart.clone();
            }
            if (end.after(dayEnd)) {
                end = (Calendar) dayEnd.clone();
            }
            String title = zcRecord.getEventTitle();
            WeekViewEvent event = new WeekViewEvent(zcRecord.getRecordId(), title == null ? "" : stringFromHtml(title), start, end);
            int color = themeColor;
            String bgColor = zcRecord.getEventTitleBgColor();
            if (bgColor != null && !bgColor.isEmpty()) {
                try {
                    color = Color.parseColor(bgColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            event.setColor(color);
            List<ZCRecord> eventRecords = new ArrayList<ZCRecord>();
            eventRecords.add(zcRecord);
            event.setGroupRecords(eventRecords);
            events.add(event);
        }
        return events;
    }

    private static final String REPORT_BANNER_TAG = "zc_report_banner";

    /**
     * The line over a report's list saying which searches and filters are applied ("Search: 2
     * Filter: 1"); hidden when none is. Nothing without the header layout.
     */
    public static void getBannerView(LinearLayout headerLayout, ZCReport zcReport, Context context) {
        if (headerLayout == null || zcReport == null || context == null) {
            return;
        }
        TextView bannerView = (TextView) headerLayout.findViewWithTag(REPORT_BANNER_TAG);
        int searchCount = getSearchCount(zcReport);
        int filterCount = getFilteredCount(zcReport);
        if (searchCount <= 0 && filterCount <= 0) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            return;
        }
        if (bannerView == null) {
            bannerView = new TextView(context);
            bannerView.setTag(REPORT_BANNER_TAG);
            int padding = dp2px(8, context);
            bannerView.setPadding(padding * 2, padding, padding * 2, padding);
            bannerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            headerLayout.addView(bannerView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        StringBuilder text = new StringBuilder();
        if (searchCount > 0) {
            text.append(context.getString(R.string.ui_label_search)).append(": ").append(searchCount);
        }
        if (filterCount > 0) {
            if (text.length() > 0) {
                text.append("   ");
            }
            text.append(context.getString(R.string.recordlisting_label_filter)).append(": ").append(filterCount);
        }
        bannerView.setText(text.toString());
        bannerView.setTextColor(getThemeColor(context instanceof Activity ? (Activity) context : activity));
        bannerView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the selected day of the app box month calendar: a filled circle of the theme colour
     * behind the day, and the day's event dot turned white to show on it.
     */
    public static void setContainerForAppBox(RelativeLayout dayCell, View eventIndicator, Context context) {
        if (dayCell == null || context == null) {
            return;
        }
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setShape(GradientDrawable.OVAL);
        selectedBackground.setColor(getThemeColor(context instanceof Activity ? (Activity) context : activity));
        setBackgroundDrawable(dayCell, selectedBackground);
        if (eventIndicator != null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            setBackgroundDrawable(eventIndicator, dot);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Action lists, menus and button rows of reports
    // ---------------------------------------------------------------------------------------

    /**
     * Rows of the "more actions" lists (R.layout.overflow_action_popup_item): each action's name.
     * With isToGreyOutUnavailableActions, while the report shows its offline copy or the device
     * is offline, actions that need the network are greyed and cannot be picked.
     */
    public static class ActionsListViewAdapter extends BaseAdapter {

        private final Activity activity;
        private final List<String> actionNames;
        private final boolean isToGreyOutUnavailableActions;
        private final ZCReport zcReport;
        private final List actions;

        public ActionsListViewAdapter(Activity activity, List<String> actionNames, boolean isToGreyOutUnavailableActions, ZCReport zcReport, List actions) {
            this.activity = activity;
            this.actionNames = (actionNames == null) ? new ArrayList<String>() : actionNames;
            this.isToGreyOutUnavailableActions = isToGreyOutUnavailableActions;
            this.zcReport = zcReport;
            this.actions = actions;
        }

        @Override
        public int getCount() {
            return actionNames.size();
        }

        @Override
        public Object getItem(int position) {
            return actionNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (!isToGreyOutUnavailableActions || actions == null || position >= actions.size() || !(actions.get(position) instanceof ZCAction)) {
                return true;
            }
            boolean isOffline = (zcReport != null && zcReport.isShowingOfflineView()) || !isNetworkAvailable(activity);
            ZCActionType actionType = ((ZCAction) actions.get(position)).getType();
            return !isOffline || actionType == null || ZCActionType.isOfflineAction(actionType);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.overflow_action_popup_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.action_more_textview);
            textView.setText(actionNames.get(position));
            textView.setAlpha(isEnabled(position) ? 1f : 0.4f);
            return convertView;
        }
    }

    /**
     * The actions of a record menu from fromIndex on (those its swipe menu or button row had no
     * room for) in a list dialog; picking one runs it on the record.
     */
    public static void setMoreActionsDialog(AppCompatActivity activity, ZCRecordAction recordAction, int fromIndex, int position, int sectionIndex, int positionInGroup,
                                            SwipeMenuListView listView, ZCReport zcReport, boolean isInlineView) {
        setMoreActionsDialog((Activity) activity, recordAction, fromIndex, position, sectionIndex, positionInGroup, listView, zcReport, isInlineView, null);
    }

    public static void setMoreActionsDialog(final Activity activity, ZCRecordAction recordAction, int fromIndex, final int position, final int sectionIndex, final int positionInGroup,
                                            final SwipeMenuListView listView, final ZCReport zcReport, final boolean isInlineView, final ZCViewInterface viewInterface) {
        if (activity == null || recordAction == null || recordAction.getActions() == null) {
            return;
        }
        final List<ZCAction> actions = new ArrayList<ZCAction>();
        List<String> actionNames = new ArrayList<String>();
        for (int i = Math.max(fromIndex, 0); i < recordAction.getActions().size(); i++) {
            ZCAction action = recordAction.getActions().get(i);
            actions.add(action);
            actionNames.add(action.getActionDisplayName());
        }
        if (actions.isEmpty()) {
            return;
        }
        View dialogView = activity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.action_more_titleView);
        titleView.setText(activity.getString(R.string.ui_label_more));
        ListView actionsListView = (ListView) dialogView.findViewById(R.id.action_more_popup_window);
        actionsListView.setDivider(null);
        actionsListView.setAdapter(new ActionsListViewAdapter(activity, actionNames, true, zcReport, actions));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();
        actionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                dialog.dismiss();
                executeAction(activity, actions.get(itemPosition), position, sectionIndex, positionInGroup, listView, zcReport, isInlineView, viewInterface);
            }
        });
        dialog.show();
    }

    /**
     * Fills a button row with actions: as many as the width has room for (80dp each, up to
     * four), the last slot turning into "More" (the rest in a dialog) when they do not all fit.
     * Every button shows its action's icon and name and runs the action on the record at
     * recordPosition.
     */
    private static void fillActionButtonRow(final LinearLayout buttonRow, final List<ZCAction> actions, final Activity activity, final SwipeMenuListView listView,
                                            final ZCReport zcReport, int width, final int recordPosition, final int groupPosition, final int positionInGroup,
                                            boolean isLightStyle, final boolean isInlineView, final ZCViewInterface viewInterface) {
        buttonRow.removeAllViews();
        int buttonWidth = dp2px(80, activity);
        int slots = Math.max(1, Math.min(4, (width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels) / buttonWidth));
        final boolean hasMore = actions.size() > slots;
        int buttonCount = hasMore ? slots : actions.size();
        int themeColor = getThemeColor(activity);
        int textColor = isLightStyle ? themeColor : Color.WHITE;
        buttonRow.setBackgroundColor(isLightStyle ? Color.WHITE : themeColor);
        for (int i = 0; i < buttonCount; i++) {
            final boolean isMoreButton = hasMore && i == buttonCount - 1;
            final ZCAction action = isMoreButton ? null : actions.get(i);
            LinearLayout button = new LinearLayout(activity);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            int padding = dp2px(6, activity);
            button.setPadding(padding, padding, padding, padding);
            TextView iconView = new TextView(activity);
            iconView.setGravity(Gravity.CENTER);
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            iconView.setTextColor(textColor);
            iconView.setText(getStringForActionType(isMoreButton ? null : action.getType(), activity));
            TextView labelView = new TextView(activity);
            labelView.setGravity(Gravity.CENTER);
            labelView.setSingleLine(true);
            labelView.setEllipsize(TextUtils.TruncateAt.END);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            labelView.setTextColor(textColor);
            labelView.setText(isMoreButton ? activity.getString(R.string.ui_label_more) : action.getActionDisplayName());
            labelView.setAllCaps(isToolbarButtonTextCaps());
            button.addView(iconView);
            button.addView(labelView);
            final int moreFromIndex = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMoreButton) {
                        setMoreActionsDialog(activity, new ZCRecordAction(actions), moreFromIndex, recordPosition, groupPosition, positionInGroup, listView, zcReport, isInlineView, viewInterface);
                    } else {
                        executeAction(activity, action, recordPosition, groupPosition, positionInGroup, listView, zcReport, isInlineView, viewInterface);
                    }
                }
            });
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The header or footer button row of a record (its summary's header and footer menus, a
     * list row's record menu): hidden without actions, else filled for the width. The row is the
     * container's R.id.threebuttonparentlin, or the container itself.
     */
    public static void updateMenuLayout(LinearLayout container, ZCRecordAction recordAction, Context context, SwipeMenuListView listView, ZCReport zcReport,
                                        int width, int recordPosition, int groupPosition, int positionInGroup, boolean isLayoutTypeOne) {
        if (container == null) {
            return;
        }
        List<ZCAction> actions = (recordAction == null || recordAction.getActions() == null) ? new ArrayList<ZCAction>() : recordAction.getActions();
        if (actions.isEmpty() || !(context instanceof Activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        View row = container.findViewById(R.id.threebuttonparentlin);
        LinearLayout buttonRow = (row instanceof LinearLayout) ? (LinearLayout) row : container;
        buttonRow.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        fillActionButtonRow(buttonRow, actions, (Activity) context, listView, zcReport, width, recordPosition, groupPosition, positionInGroup, isLayoutTypeOne, false, null);
    }

    /**
     * Whether a report embedded in a page (its tag) allows an action there.
     */
    private static boolean isActionAllowedByHtmlTag(ZCAction action, ZCHtmlTag htmlTag) {
        if (htmlTag == null || action.getType() == null) {
            return true;
        }
        switch (action.getType()) {
            case ADD:
                return htmlTag.isAddRecordAllowed();
            case SEARCH:
                return htmlTag.isSearchAllowed();
            case FILTER:
                return htmlTag.isAutoFilterAllowed();
            case CUSTOM_FILTER:
                return htmlTag.isCustomFilterAllowed();
            case GROUP_BY:
                return htmlTag.isGroupByAllowed();
            case SORT:
                return htmlTag.isSortAllowed();
            case EXPORT:
            case EXPORT_WHOLE_REPORT:
            case EXPORT_SELECTED_RECORD:
                return htmlTag.isRecordExportAllowed();
            case BULK_EDIT:
                return htmlTag.isBulkEditAllowed();
            case DELETE:
                return htmlTag.isBulkDeleteAllowed();
            case DUPLICATE:
                return htmlTag.isBulkDuplicateAllowed();
            default:
                return true;
        }
    }

    /**
     * The footer of a table report: its report actions (add, search, filter, ...) as buttons,
     * with the shadow above them; hidden without actions, or when the page embedding the report
     * (htmlTag) allows no header menu. The fragment is the report screen the actions act for.
     */
    public static void updateFooterMenuLayout(View shadowView, LinearLayout footerLayout, ZCActionBarActivity activity, ZCReport zcReport, ZCRecordAction recordAction,
                                              Fragment fragment, Object tabletActionsHelper, ZCViewInterface viewInterface, boolean isInlineView, Object taskInvoker,
                                              ZCHtmlTag htmlTag) {
        if (footerLayout == null || activity == null) {
            return;
        }
        List<ZCAction> actions = new ArrayList<ZCAction>();
        if (recordAction != null && recordAction.getActions() != null && (htmlTag == null || htmlTag.isHeaderMenuAllowed())) {
            for (ZCAction action : recordAction.getActions()) {
                if (isActionAllowedByHtmlTag(action, htmlTag)) {
                    actions.add(action);
                }
            }
        }
        if (actions.isEmpty()) {
            footerLayout.setVisibility(View.GONE);
            if (shadowView != null) {
                shadowView.setVisibility(View.GONE);
            }
            return;
        }
        footerLayout.setVisibility(View.VISIBLE);
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
        View row = footerLayout.findViewById(R.id.threebuttonparentlin);
        LinearLayout buttonRow = (row instanceof LinearLayout) ? (LinearLayout) row : footerLayout;
        int width = footerLayout.getWidth() > 0 ? footerLayout.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        ZCViewInterface actionsInterface = viewInterface != null ? viewInterface : (fragment instanceof ZCViewInterface ? (ZCViewInterface) fragment : null);
        fillActionButtonRow(buttonRow, actions, activity, null, zcReport, width, -1, -1, -1, ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL, isInlineView, actionsInterface);
    }

    /**
     * Turns a calendar's menu and its previous / title / next controls on or off together (off
     * while a month, week or day loads).
     */
    public static void enableDisableActions(Menu menu, RelativeLayout nextLayout, RelativeLayout titleLayout, RelativeLayout previousLayout, boolean isEnabled) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(isEnabled);
            }
        }
        View[] controls = {nextLayout, titleLayout, previousLayout};
        for (View control : controls) {
            if (control != null) {
                control.setEnabled(isEnabled);
                control.setClickable(isEnabled);
                control.setAlpha(isEnabled ? 1f : 0.5f);
            }
        }
    }

    /**
     * Fills a report toolbar inflated from R.menu.navigation_menu: slot 0 shows the report's add
     * action (hidden when it has none or isToShowAddAsAction is false), the overflow's submenu
     * the other report actions, except the one at skipIndex. The actions run through
     * executeAction for the report (the current one unless given) and viewInterface.
     */
    public static void addMenuOptions(Menu menu, final Activity activity, int skipIndex, Object report, SubMenu subMenu, final PopupWindow popupWindow,
                                      Object viewInterface, boolean isToShowAddAsAction) {
        if (menu == null || activity == null) {
            return;
        }
        final ZCReport zcReport = (report instanceof ZCReport) ? (ZCReport) report : ZOHOCreator.getCurrentView();
        final ZCViewInterface zcViewInterface = (viewInterface instanceof ZCViewInterface) ? (ZCViewInterface) viewInterface : null;
        List<ZCAction> actions = new ArrayList<ZCAction>();
        if (zcReport != null) {
            ZCRecordAction recordAction = zcReport.getNavigationMenuAction() != null ? zcReport.getNavigationMenuAction() : zcReport.getHeaderMenuAction();
            if (recordAction != null && recordAction.getActions() != null) {
                actions.addAll(recordAction.getActions());
            }
        }
        MenuItem addItem = menu.findItem(R.id.action_add_record);
        ZCAction addAction = null;
        for (ZCAction action : actions) {
            if (action.getType() == ZCActionType.ADD) {
                addAction = action;
                break;
            }
        }
        if (addItem != null) {
            if (addAction != null && isToShowAddAsAction) {
                final ZCAction actionToRun = addAction;
                addItem.setVisible(true);
                addItem.setTitle(addAction.getActionDisplayName());
                addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        executeAction(activity, actionToRun, -1, -1, -1, null, zcReport, false, zcViewInterface);
                        return true;
                    }
                });
            } else {
                addItem.setVisible(false);
            }
        }
        int itemCount = 0;
        if (subMenu != null) {
            subMenu.clear();
            for (int i = 0; i < actions.size(); i++) {
                final ZCAction action = actions.get(i);
                if (i == skipIndex || (action == addAction && isToShowAddAsAction)) {
                    continue;
                }
                MenuItem item = subMenu.add(Menu.NONE, i, i, action.getActionDisplayName());
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        executeAction(activity, action, -1, -1, -1, null, zcReport, false, zcViewInterface);
                        return true;
                    }
                });
                itemCount++;
            }
        }
        MenuItem overflowItem = menu.findItem(R.id.action_overflow_formlisting);
        if (overflowItem != null) {
            overflowItem.setVisible(itemCount > 0);
        }
    }

    /**
     * A dialog to pick a date (R.id.datePickeralone) or a date and time (R.id.datePicker1 and
     * R.id.timePicker1), with an error line (R.id.error_textview, hidden) and the buttons
     * R.id.cancel and R.id.set; the caller sets the pickers and the buttons' work and shows it.
     */
    public static Dialog getDialogWithDateOrTimePicker(boolean isDateOnly, AppCompatActivity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp2px(12, activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        if (isDateOnly) {
            DatePicker datePicker = new CustomDatePicker(activity);
            datePicker.setId(R.id.datePickeralone);
            content.addView(datePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            CustomDatePicker datePicker = new CustomDatePicker(activity);
            datePicker.setId(R.id.datePicker1);
            datePicker.setCalendarViewShown(false);
            content.addView(datePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            CustomTimePicker timePicker = new CustomTimePicker(activity);
            timePicker.setId(R.id.timePicker1);
            timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(activity));
            content.addView(timePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ProximaNovaTextView errorTextView = new ProximaNovaTextView(activity, null);
        errorTextView.setId(R.id.error_textview);
        errorTextView.setTextColor(Color.RED);
        errorTextView.setVisibility(View.GONE);
        content.addView(errorTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        int themeColor = getThemeColor(activity);
        Button cancelButton = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        cancelButton.setId(R.id.cancel);
        cancelButton.setText(activity.getString(R.string.ui_label_cancel));
        cancelButton.setTextColor(themeColor);
        Button setButton = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        setButton.setId(R.id.set);
        setButton.setText(activity.getString(R.string.ui_label_set));
        setButton.setTextColor(themeColor);
        buttons.addView(cancelButton);
        buttons.addView(setButton);
        content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * The calendar screen shown in an activity: the child of its calendar fragment, or its own
     * fragment, or null (CalendarGroupMonthListActivity shows its list itself).
     */
    private static CalendarChildFragment getDisplayedCalendarFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if (fragment instanceof CalendarInitialFragment) {
            fragment = fragment.getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
        }
        return (fragment instanceof CalendarChildFragment) ? (CalendarChildFragment) fragment : null;
    }

    /**
     * Tapping a calendar's title: a date picker on the shown date; the picked date becomes the
     * current one and the shown month, week or day loads again for it.
     */
    public static void createSwitchDateTimePickerDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        Calendar current = getCurrentCalObject() != null ? (Calendar) getCurrentCalObject().clone() : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                GregorianCalendar picked = new GregorianCalendar(year, month, dayOfMonth);
                setCurrentCalObject(picked);
                CalendarChildFragment calendarFragment = getDisplayedCalendarFragment(activity);
                if (calendarFragment != null) {
                    runSelectedStateInFragmentOrActivity(activity instanceof ZCActionBarActivity ? (ZCActionBarActivity) activity : null, calendarFragment, true, -1);
                } else if (activity instanceof CalendarGroupMonthListActivity) {
                    runSelectedStateInFragmentOrActivity((ZCActionBarActivity) activity, null, false, -1);
                }
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Starts a calendar screen's task in a state (1001 reload, 13/3/4 actions, -1 the current
     * one): the fragment's when isFragment, else the activity's.
     */
    public static void runSelectedStateInFragmentOrActivity(ZCActionBarActivity activity, Fragment fragment, boolean isFragment, int state) {
        if (isFragment) {
            if (fragment instanceof CalendarGroupMonthViewFragment) {
                ((CalendarGroupMonthViewFragment) fragment).runAsyncTaskInState(state);
            } else if (fragment instanceof CalendarGroupWeekViewFragment) {
                ((CalendarGroupWeekViewFragment) fragment).runAsyncTaskInState(state);
            } else if (fragment instanceof CalendarGroupDayViewFragment) {
                ((CalendarGroupDayViewFragment) fragment).runAsyncTaskInState(state);
            } else if (fragment instanceof HorizontalCalendarViewFragment) {
                ((HorizontalCalendarViewFragment) fragment).runAsyncTaskInState(state);
            }
        } else if (activity instanceof CalendarGroupMonthListActivity) {
            ((CalendarGroupMonthListActivity) activity).runAsyncTaskInState(state);
        }
    }

    /**
     * What a calendar screen does with a screen's result: a record added, edited or acted on,
     * or a search, filter or sort applied, reloads the calendar (state 1001).
     */
    public static void onActivityResultOfReports(int requestCode, int resultCode, Intent data, ZCActionBarActivity activity, Fragment fragment, boolean isFragment) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 16: // the day view's own edit form (an add is the sort's 15)
            case REQUEST_CODE_EDIT_RECORD:
            case REQUEST_CODE_RECORD_SUMMARY:
            case REQUEST_CODE_SEARCH:
            case REQUEST_CODE_FILTER:
            case REQUEST_CODE_CUSTOM_FILTER:
            case REQUEST_CODE_GROUP_BY:
            case REQUEST_CODE_SORT:
            case REQUEST_CODE_BULK_ACTION:
            case REQUEST_CODE_OPEN_URL:
                runSelectedStateInFragmentOrActivity(activity, fragment, isFragment, 1001);
                break;
            default:
                if (data != null && data.getBooleanExtra("isRecordChanged", false)) {
                    runSelectedStateInFragmentOrActivity(activity, fragment, isFragment, 1001);
                }
                break;
        }
    }

    /**
     * The background work of a calendar screen's task: an action on a record (13 custom action,
     * 3 delete, 4 duplicate) through the screen, nothing for a missing component (100) or the
     * open-URL sections (4003, loaded by the screen), otherwise the records of the month of cal
     * (a week's: of each month its days fall in) loaded again (noting the component as opened on the first load).
     */
    public static void doInBackgroundOfReports(Activity activity, CalendarChildFragment fragment, int state, boolean isAccessedComponent, ZCReport zcReport,
                                               boolean isFromCached, GregorianCalendar cal, ZCComponent zcComponent) throws ZCException, CloneNotSupportedException {
        if (state == 100 || state == 4003) {
            return;
        }
        if (state == ACTION_STATE_CUSTOM_ACTION || state == ACTION_STATE_DELETE || state == ACTION_STATE_DUPLICATE) {
            if (fragment instanceof CalendarGroupMonthViewFragment) {
                ((CalendarGroupMonthViewFragment) fragment).getZCResponseForActionInDoInBackground(state);
            } else if (fragment instanceof HorizontalCalendarViewFragment) {
                ((HorizontalCalendarViewFragment) fragment).getZCResponseForActionInDoInBackground(state);
            } else if (fragment == null && activity instanceof CalendarGroupMonthListActivity) {
                ((CalendarGroupMonthListActivity) activity).getZCResponseForActionInDoInBackground(state);
            }
            return;
        }
        if (zcReport == null) {
            return;
        }
        Calendar calendar = cal != null ? cal : (getCurrentCalObject() != null ? getCurrentCalObject() : Calendar.getInstance());
        if (fragment instanceof CalendarGroupWeekViewFragment) {
            // a week loads the month of its first day, then (online) that of its last day (cal, moved there) when it is another
            ((CalendarGroupWeekViewFragment) fragment).setCurrentWeek();
            calendar = (Calendar) cal.clone();
            calendar.add(Calendar.DATE, -6);
        }
        zcReport.setRecordsMonthYear(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        boolean isNetworkAvailable = activity == null || isNetworkAvailable(activity);
        zcReport.reloadRecords(isNetworkAvailable, isFromCached || !isNetworkAvailable, zcComponent);
        if (fragment instanceof CalendarGroupWeekViewFragment && isNetworkAvailable && calendar.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) {
            zcReport.setRecordsMonthYear(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
            zcReport.addRecords(ZOHOCreator.getRecords(zcReport, isNetworkAvailable, isFromCached || !isNetworkAvailable, zcComponent, 0));
        }
        if (fragment instanceof CalendarGroupDayViewFragment) {
            // the reload made new groups: the day view takes its group from them after the load
            ((CalendarGroupDayViewFragment) fragment).setCallChangeButtonDayChooser(true);
        }
        if (state == 1 && !isAccessedComponent && zcComponent != null && activity instanceof AppCompatActivity) {
            ZCApplication application = ZOHOCreator.getCurrentApplication();
            insertAccessedComponents((AppCompatActivity) activity, application == null ? zcComponent.getAppLinkName() : application.getAppName(), zcComponent);
        }
    }

    /**
     * After a calendar screen's task: a missing component closes the screen with a message; an
     * action's result is shown and the calendar loads again; a load is shown (month list, week
     * cards or day view built again) with the previous / next controls back on, and the report
     * becomes the current one.
     */
    public static void onPostExecuteOfReports(final Activity activity, CalendarChildFragment fragment, int state, ZCReport zcReport, GregorianCalendar cal,
                                              RelativeLayout previousLayout, RelativeLayout nextLayout, ZCComponent zcComponent) {
        if (activity == null) {
            return;
        }
        if (state == 100) {
            final AlertDialog alertDialog = showAlertDialog(activity, activity.getString(R.string.commonerror_erroroccured), "");
            getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    activity.finish();
                }
            });
            return;
        }
        if (state == 4003) {
            return;
        }
        if (state == ACTION_STATE_CUSTOM_ACTION || state == ACTION_STATE_DELETE || state == ACTION_STATE_DUPLICATE) {
            ZCActionResult result = null;
            if (fragment instanceof CalendarGroupMonthViewFragment) {
                result = ((CalendarGroupMonthViewFragment) fragment).getZCResponse();
            } else if (fragment instanceof HorizontalCalendarViewFragment) {
                result = ((HorizontalCalendarViewFragment) fragment).getZCResponse();
            } else if (fragment == null && activity instanceof CalendarGroupMonthListActivity) {
                result = ((CalendarGroupMonthListActivity) activity).getZCResponse();
            }
            if (result != null) {
                String message = result.isError() ? result.getMainErrorMessage() : result.getSuccessMessage();
                if (message == null || message.isEmpty()) {
                    message = activity.getString(state == ACTION_STATE_DELETE ? R.string.recordsummary_delete_successmessage
                            : (state == ACTION_STATE_DUPLICATE ? R.string.recordsummary_duplicate_successmessage : R.string.commonerror_erroroccured));
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            runSelectedStateInFragmentOrActivity(activity instanceof ZCActionBarActivity ? (ZCActionBarActivity) activity : null, fragment, fragment != null, 1001);
            return;
        }
        if (zcReport != null) {
            ZOHOCreator.setCurrentView(zcReport);
        }
        if (zcComponent != null) {
            ZOHOCreator.setCurrentComponent(zcComponent);
        }
        Calendar calendar = cal != null ? cal : getCurrentCalObject();
        if (fragment instanceof CalendarGroupMonthViewFragment && calendar != null) {
            // the month's title, then its days (an ungrouped month fills its list with the selected day's records)
            ((CalendarGroupMonthViewFragment) fragment).setTitleAndUpdateFooter();
            ((CalendarGroupMonthViewFragment) fragment).buildMonthScrollView();
        } else if (fragment instanceof CalendarGroupWeekViewFragment) {
            // the seven days of the week holding the fragment's date, its title, then its cards
            ((CalendarGroupWeekViewFragment) fragment).setCurrentWeek();
            ((CalendarGroupWeekViewFragment) fragment).setTitleAndUpdateFooter();
            ((CalendarGroupWeekViewFragment) fragment).buildScrollView();
        } else if (fragment instanceof CalendarGroupDayViewFragment) {
            ((CalendarGroupDayViewFragment) fragment).setTitleAndUpdateFooter();
            ((CalendarGroupDayViewFragment) fragment).buildScrollView();
        } else if (fragment == null && activity instanceof CalendarGroupMonthListActivity && calendar != null) {
            ((CalendarGroupMonthListActivity) activity).buildAdapterForList(calendar);
        }
        if (previousLayout != null) {
            previousLayout.setVisibility(View.VISIBLE);
            previousLayout.setOnClickListener(getCalendarMoveListener(activity, fragment, calendar, -1));
        }
        if (nextLayout != null) {
            nextLayout.setVisibility(View.VISIBLE);
            nextLayout.setOnClickListener(getCalendarMoveListener(activity, fragment, calendar, 1));
        }
    }

    /**
     * A calendar's previous (-1) or next (1) arrow: the fragment's date moved one month, week or
     * day becomes the current one, and the fragment loads it again (1001).
     */
    private static View.OnClickListener getCalendarMoveListener(final Activity activity, final CalendarChildFragment fragment, final Calendar calendar, final int amount) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar moved = (Calendar) calendar.clone();
                moved.add(fragment instanceof CalendarGroupMonthViewFragment ? Calendar.MONTH
                        : (fragment instanceof CalendarGroupWeekViewFragment ? Calendar.WEEK_OF_YEAR : Calendar.DATE), amount);
                setCurrentCalObject(moved);
                runSelectedStateInFragmentOrActivity(activity instanceof ZCActionBarActivity ? (ZCActionBarActivity) activity : null, fragment, fragment != null, 1001);
            }
        };
    }

    /**
     * Closes a tooltip the table report in the screen shows; true when one was closed (the back
     * tap is then used up).
     */
    public static boolean dismissTooltipInTableFragment(Context context) {
        Fragment fragment = getFragmentInPlace(context);
        if (fragment instanceof TableViewFragment) {
            TableViewFragment tableViewFragment = (TableViewFragment) fragment;
            if (tableViewFragment.isTooltipShowing() || tableViewFragment.isHeadertooltipShown()) {
                tableViewFragment.dismissShownTooltip();
                tableViewFragment.dismissTooltip();
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Reports saved offline: the downloads and their floating button, offline entries, print
    // ---------------------------------------------------------------------------------------

    /**
     * Records fetched per request while a report is saved offline.
     */
    private static final int SAVE_OFFLINE_PAGE_SIZE = 200;
    private static final String VIEW_DETAILS_TABLE = "view_details";
    private static final String FLOATING_BUTTON_TAG = "zc_save_offline_floating_button";

    /**
     * The reports being saved offline (or saved but not yet looked at), by their offline table
     * name, in the order they started; the floating button lists them.
     */
    private static final LinkedHashMap<String, DownloadingView> saveOfflineHashMap = new LinkedHashMap<String, DownloadingView>();
    private static DownloadsDialogListArrayAdapter downloadsDialogAdapter = null;

    /**
     * Loads the downloads the floating button shows: the given ones (a map of table name to
     * DownloadingView), or else those view_details records as running or finished but not yet
     * seen.
     */
    public static void initializeSaveOfflineHashMap(Object downloads) {
        synchronized (saveOfflineHashMap) {
            if (downloads instanceof Map) {
                saveOfflineHashMap.clear();
                for (Object entry : ((Map) downloads).entrySet()) {
                    Map.Entry mapEntry = (Map.Entry) entry;
                    if (mapEntry.getKey() instanceof String && mapEntry.getValue() instanceof DownloadingView) {
                        saveOfflineHashMap.put((String) mapEntry.getKey(), (DownloadingView) mapEntry.getValue());
                    }
                }
                return;
            }
            ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();
            if (dbHelper == null) {
                return;
            }
            HashMap<String, HashMap<String, String>> viewDetails = dbHelper.getDownloadedViewDetails(VIEW_DETAILS_TABLE);
            if (viewDetails == null) {
                return;
            }
            for (Map.Entry<String, HashMap<String, String>> entry : viewDetails.entrySet()) {
                HashMap<String, String> details = entry.getValue();
                String status = details.get("STATUS");
                boolean isRunning = "0".equals(status);
                boolean isUnseen = "1".equals(status) && !"true".equals(details.get("IS_VIEWED_BY_USER"));
                if ((!isRunning && !isUnseen) || saveOfflineHashMap.containsKey(entry.getKey())) {
                    continue;
                }
                int totalRecords = parseIntOrDefault(details.get("TOTAL_COUNT"), 0);
                int processedRecords = parseIntOrDefault(details.get("START_INDEX"), 0);
                long oneRequestTime = parseLongOrDefault(details.get("ONE_DOWNLOAD_REQUEST_TIME"), -1L);
                DownloadingView downloadingView = new DownloadingView(entry.getKey(), details.get("APP_OWNER"), details.get("APP_LINK_NAME"), details.get("COMP_LINK_NAME"),
                        details.get("APP_DISP_NAME"), details.get("VIEW_DISP_NAME"), Math.max(totalRecords, 1), SAVE_OFFLINE_PAGE_SIZE,
                        isUnseen ? Math.max(totalRecords, 1) : Math.min(processedRecords, totalRecords), oneRequestTime);
                downloadingView.setIsProgressCompleted(isUnseen);
                saveOfflineHashMap.put(entry.getKey(), downloadingView);
            }
        }
    }

    private static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long parseLongOrDefault(String text, long defaultValue) {
        try {
            return text == null ? defaultValue : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Shows (on resume) or takes away (on pause) the floating download button over the current
     * screen; it shows only while there are downloads to list and the screen is not a criteria
     * screen that hides it.
     */
    public static void showHideFloatingButton(boolean isToShow) {
        final Activity currentActivity = activity;
        if (currentActivity == null) {
            return;
        }
        final boolean hasDownloads;
        synchronized (saveOfflineHashMap) {
            hasDownloads = !saveOfflineHashMap.isEmpty();
        }
        final boolean show = isToShow && hasDownloads && !(currentActivity instanceof ApplyCriteriaInReportActivity);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                ViewGroup content = (ViewGroup) currentActivity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                View existing = content.findViewWithTag(FLOATING_BUTTON_TAG);
                if (!show) {
                    if (existing != null) {
                        content.removeView(existing);
                    }
                    return;
                }
                if (existing == null) {
                    content.addView(createFloatingDownloadButton(currentActivity));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            currentActivity.runOnUiThread(update);
        }
    }

    /**
     * A round button in the theme colour at the bottom right; tapping it lists the downloads
     * with their progress (DownloadsDialogListArrayAdapter).
     */
    private static View createFloatingDownloadButton(final Activity currentActivity) {
        TextView button = new TextView(currentActivity);
        button.setTag(FLOATING_BUTTON_TAG);
        button.setText("\u2193");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(getThemeColor(currentActivity));
        setBackgroundDrawable(button, background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setElevation(dp2px(6, currentActivity));
        }
        int size = dp2px(56, currentActivity);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        int margin = dp2px(16, currentActivity);
        params.setMargins(margin, margin, margin, margin + dp2px(56, currentActivity));
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadsDialog(currentActivity);
            }
        });
        return button;
    }

    private static void showDownloadsDialog(Activity currentActivity) {
        List<HashMap<String, DownloadingView>> downloads = new ArrayList<HashMap<String, DownloadingView>>();
        synchronized (saveOfflineHashMap) {
            if (saveOfflineHashMap.isEmpty()) {
                return;
            }
            downloads.add(saveOfflineHashMap);
        }
        ListView listView = new ListView(currentActivity);
        listView.setDivider(null);
        downloadsDialogAdapter = new DownloadsDialogListArrayAdapter(currentActivity, downloads);
        listView.setAdapter(downloadsDialogAdapter);
        AlertDialog dialog = new AlertDialog.Builder(currentActivity).setView(listView).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                downloadsDialogAdapter = null;
                removeSeenDownloads();
            }
        });
        dialog.show();
    }

    /**
     * Drops finished downloads the user has now seen, and the button when none is left.
     */
    private static void removeSeenDownloads() {
        synchronized (saveOfflineHashMap) {
            Iterator<Map.Entry<String, DownloadingView>> iterator = saveOfflineHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                DownloadingView downloadingView = iterator.next().getValue();
                if (downloadingView.isProgressCompleted() && downloadingView.isCompletedSeenByUser()) {
                    iterator.remove();
                }
            }
        }
        showHideFloatingButton(true);
    }

    /**
     * Refreshes the downloads list when it is open (from the main thread).
     */
    private static void notifyDownloadChanged(final String tableName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (downloadsDialogAdapter != null) {
                    downloadsDialogAdapter.notifyDataSetChangedForDownloadingView(tableName);
                }
                showHideFloatingButton(true);
            }
        });
    }

    /**
     * A download is over (finished, cancelled or failed): it leaves the button's list, and the
     * button goes when the list is empty.
     */
    public static void detachFloatingButtonForDownload(String tableName) {
        synchronized (saveOfflineHashMap) {
            if (tableName != null) {
                saveOfflineHashMap.remove(tableName);
            }
        }
        if (downloadsDialogAdapter != null) {
            downloadsDialogAdapter.notifyDataSetChangedForDownloadingView(tableName);
        }
        showHideFloatingButton(true);
    }

    /**
     * Saves a report's records in the device's database (run by StoreRecordsInDBService off the
     * main thread): its view_details row is made (or, on a restart, read on from its START_INDEX),
     * the records fetched SAVE_OFFLINE_PAGE_SIZE at a time and stored, the progress shown on the
     * floating button. A cancel from the downloads list removes what was saved. At the end the
     * row's STATUS is 1; with isDownloadMediaFiles FileDownloadService then fetches the images
     * and files. The report screen (viewInterface) updates its save-offline action.
     */
    public static void saveReportOffline(StoreRecordsInDBService service, ZCReport zcReport, int totalRecordsCount, boolean isRestart, String tableName,
                                         boolean isDownloadMediaFiles, final ZCViewInterface viewInterface) throws ZCException, CloneNotSupportedException {
        ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();
        if (dbHelper == null || zcReport == null) {
            return;
        }
        String offlineTableName = tableName;
        int startIndex = 1;
        if (!isRestart || offlineTableName == null) {
            offlineTableName = "zcViewOffline_" + zcReport.getAppOwner() + "_" + zcReport.getAppLinkName() + "_" + zcReport.getComponentLinkName();
            com.zoho.creator.framework.utils.ZCOfflineUtil.removeDownloadedZCView(offlineTableName);
            ZCApplication application = ZOHOCreator.getCurrentApplication();
            if (application == null || !zcReport.getAppLinkName().equals(application.getAppLinkName())) {
                application = new ZCApplication(zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getAppLinkName(), true, null);
            }
            dbHelper.insertViewDetails(offlineTableName, zcReport, application);
            dbHelper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, Integer.toString(totalRecordsCount), "TOTAL_RECORDS_COUNT", offlineTableName);
            dbHelper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, isDownloadMediaFiles ? "0" : "-1", "FILES_DOWNLOAD_STATUS", offlineTableName);
        } else {
            startIndex = parseIntOrDefault(dbHelper.getValueOfColumnFromViewDetails("START_INDEX", offlineTableName), 1);
        }
        dbHelper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, "0", "STATUS", offlineTableName);

        String appDisplayName = ZOHOCreator.getCurrentApplication() != null ? ZOHOCreator.getCurrentApplication().getAppName() : zcReport.getAppLinkName();
        long averageRequestTime = parseLongOrDefault(dbHelper.getValueOfColumnFromViewDetails("ONE_DOWNLOAD_REQUEST_TIME", offlineTableName), -1L);
        DownloadingView downloadingView = new DownloadingView(offlineTableName, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
                appDisplayName, zcReport.getComponentName(), Math.max(totalRecordsCount, 1), SAVE_OFFLINE_PAGE_SIZE, Math.max(startIndex - 1, 0), averageRequestTime);
        synchronized (saveOfflineHashMap) {
            saveOfflineHashMap.put(offlineTableName, downloadingView);
        }
        notifyDownloadChanged(offlineTableName);

        boolean isViewMetaFetched = false;
        List<com.zoho.creator.framework.utils.BasicNameValuePair> viewMetaQueryString = new ArrayList<com.zoho.creator.framework.utils.BasicNameValuePair>();
        try {
            while (startIndex <= totalRecordsCount) {
                if (downloadingView.isCancelled()) {
                    com.zoho.creator.framework.utils.ZCOfflineUtil.removeDownloadedZCView(offlineTableName);
                    detachOnMainThread(offlineTableName);
                    return;
                }
                int endIndex = Math.min(startIndex + SAVE_OFFLINE_PAGE_SIZE - 1, totalRecordsCount);
                long requestStart = System.currentTimeMillis();
                downloadingView.setRequestHitTime(requestStart);
                com.zoho.creator.framework.utils.ZCOfflineUtil.storeRecordsOffline(zcReport, startIndex, endIndex, totalRecordsCount, offlineTableName, !isViewMetaFetched, viewMetaQueryString);
                isViewMetaFetched = true;
                long timeTaken = System.currentTimeMillis() - requestStart;
                startIndex = endIndex + 1;
                dbHelper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, Integer.toString(startIndex), "START_INDEX", offlineTableName);
                dbHelper.setOneDownloadRequestTime(offlineTableName, timeTaken);
                downloadingView.increaseProgress(timeTaken, startIndex > totalRecordsCount);
                notifyDownloadChanged(offlineTableName);
            }
        } catch (ZCException e) {
            // Network trouble: the row keeps its START_INDEX, so restartServiceFroDownload
            // carries on from there later.
            dbHelper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, "2", "STATUS", offlineTableName);
            detachOnMainThread(offlineTableName);
            throw e;
        }
        dbHelper.updateValuesInOfflineViewsDetailTable(VIEW_DETAILS_TABLE, "1", "STATUS", offlineTableName);
        downloadingView.setIsProgressCompleted(true);
        notifyDownloadChanged(offlineTableName);
        if (isDownloadMediaFiles && service != null) {
            Intent fileDownloadIntent = new Intent(service, FileDownloadService.class);
            fileDownloadIntent.putExtra("TABLE_NAME", offlineTableName);
            fileDownloadIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
            fileDownloadIntent.putExtra("APP_OWNER", zcReport.getAppOwner());
            fileDownloadIntent.putExtra("COMPONENT_TYPE", "view");
            fileDownloadIntent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCount);
            service.startService(fileDownloadIntent);
        }
        if (viewInterface != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    viewInterface.changeZCViewDownloadDetails();
                }
            });
        }
    }

    private static void detachOnMainThread(final String tableName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                detachFloatingButtonForDownload(tableName);
            }
        });
    }

    /**
     * Sends entries kept on the device (the rows of offline_action given, each naming its form,
     * action and entry): each is filled into its form (the form to add a record, or the related
     * report's edit form) and submitted. Sent entries leave the device; failed ones are marked
     * failed (statuses 1, or 3 for bulk submissions) and counted in failedBulkEntriesCount.
     * Nothing is sent without the network.
     */
    public static void updateOfflinePerformedActions(boolean isFromOfflineService, boolean isNetworkAvailable, HashMap<Integer, HashMap<String, String>> entries, Context context) {
        failedBulkEntriesCount = 0;
        ZCRecordsDBHelper dbHelper = ZOHOCreator.getRecordDBHelper();
        if (!isNetworkAvailable || entries == null || entries.isEmpty() || dbHelper == null) {
            return;
        }
        String pendingStatus = isFromOfflineService ? "0" : "2";
        String failedStatus = isFromOfflineService ? "1" : "3";
        List<Integer> positions = new ArrayList<Integer>(entries.keySet());
        Collections.sort(positions);
        for (Integer position : positions) {
            HashMap<String, String> entry = entries.get(position);
            if (entry == null) {
                continue;
            }
            String recordIdText = entry.get("REC_ID");
            long recordId = parseLongOrDefault(recordIdText, -1L);
            String formTableName = "zc_" + entry.get("APP_LINK_NAME") + "_" + entry.get("APP_OWNER") + "_" + entry.get("COMP_LINK_NAME");
            boolean isSent = false;
            String errorMessage = null;
            try {
                com.zoho.creator.framework.model.components.form.ZCForm form = getFormForOfflineEntry(entry, recordId);
                ZCRecord storedEntry = (form == null) ? null : ZOHOCreator.getDBEntryWithRecordID(form, recordId);
                if (form != null && storedEntry != null) {
                    copyEntryValuesIntoForm(storedEntry, form);
                    ZCActionResult result = ZOHOCreator.submitForm(form, null, true);
                    isSent = result != null && !result.isError();
                    errorMessage = result == null ? null : result.getMainErrorMessage();
                    if (isSent) {
                        formTableName = FormFragment.getOfflineTableName(form, null);
                    }
                }
            } catch (ZCException e) {
                e.printStackTrace();
                addJAnalyticsNonFatalException("Offline entry sync failed", e);
                errorMessage = e.getMessage();
            }
            if (isSent) {
                for (String status : new String[]{pendingStatus, failedStatus}) {
                    dbHelper.deleteValueFromOfflineSubmissionsTable(formTableName, recordIdText, status);
                    dbHelper.deleteValueFromOfflineSubmissionsTable("offline_action", recordIdText, status);
                }
            } else {
                dbHelper.updateValuesInOfflineTable("offline_action", failedStatus, "SYNC_STATUS", recordIdText);
                dbHelper.updateValuesInOfflineTable(formTableName, failedStatus, "SYNC_STATUS", recordIdText);
                // the failed entry keeps what the server said
                dbHelper.updateValuesInOfflineTable(formTableName, errorMessage, "ERROR_MES", recordIdText);
                failedBulkEntriesCount++;
            }
        }
    }

    /**
     * The form an offline entry is sent with: the report's edit form for an edited record, else
     * the form to add a record.
     */
    private static com.zoho.creator.framework.model.components.form.ZCForm getFormForOfflineEntry(HashMap<String, String> entry, long recordId) throws ZCException {
        String appOwner = entry.get("APP_OWNER");
        String appLinkName = entry.get("APP_LINK_NAME");
        String componentLinkName = entry.get("COMP_LINK_NAME");
        String componentDisplayName = entry.get("COMP_DISP_NAME") == null ? componentLinkName : entry.get("COMP_DISP_NAME");
        String relatedViewLinkName = entry.get("RELATED_VIEW_LINK_NAME");
        if ("edit".equals(entry.get("ACTION")) && relatedViewLinkName != null && !relatedViewLinkName.isEmpty()) {
            ZCReport report = new ZCReport(appOwner, appLinkName, "view", relatedViewLinkName, relatedViewLinkName);
            report.setBaseFormLinkName(componentLinkName);
            return ZOHOCreator.getFormForEditRecord(report, new ZCRecord(recordId, new ArrayList<ZCRecordValue>()), true);
        }
        ZCComponent component = new ZCComponent(appOwner, appLinkName, "form", componentDisplayName, componentLinkName, 0);
        return ZOHOCreator.getSelectedForm(component, true);
    }

    /**
     * Puts an entry's values into the matching fields of a form.
     */
    private static void copyEntryValuesIntoForm(ZCRecord storedEntry, com.zoho.creator.framework.model.components.form.ZCForm form) {
        HashMap<String, ZCRecordValue> storedValues = storedEntry.getRecordValueMap();
        for (ZCField field : form.getFields()) {
            ZCRecordValue target = field.getRecordValue();
            ZCRecordValue stored = storedValues == null ? null : storedValues.get(field.getFieldName());
            if (target == null || stored == null) {
                continue;
            }
            if (ZCFieldType.isSingleChoiceField(field.getType())) {
                target.setChoiceValue(stored.getChoiceValue());
            } else if (ZCFieldType.isMultiChoiceField(field.getType())) {
                target.setChoiceValues(stored.getChoiceValues());
            } else {
                target.setValue(stored.getValue());
            }
        }
    }

    /**
     * The record summaries laid out for print, in order; a single-record print clears it first,
     * a bulk print adds one per record.
     */
    private static final List<TableLayout> recordSummaryTableLayoutList = new ArrayList<TableLayout>();

    public static void addRecordSummaryTable(TableLayout tableLayout) {
        if (tableLayout != null && !recordSummaryTableLayoutList.contains(tableLayout)) {
            recordSummaryTableLayoutList.add(tableLayout);
        }
    }

    public static List<TableLayout> getRecordSummaryTableLayoutList() {
        return recordSummaryTableLayoutList;
    }

    /**
     * Prints record summaries (their table layouts) on A4 through the system's print service.
     */
    public static void printImage(List<TableLayout> tableLayouts, ZCActionBarActivity activity) {
        if (activity == null || tableLayouts == null || tableLayouts.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        android.print.PrintManager printManager = (android.print.PrintManager) activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        android.print.PrintAttributes.Builder builder = new android.print.PrintAttributes.Builder();
        builder.setMediaSize(android.print.PrintAttributes.MediaSize.ISO_A4);
        ZCPrintDocumentAdapter printDocumentAdapter = new ZCPrintDocumentAdapter(activity, new ArrayList<TableLayout>(tableLayouts));
        printManager.print(activity.getString(R.string.ui_label_appname) + "\n", printDocumentAdapter, builder.build());
    }
}
