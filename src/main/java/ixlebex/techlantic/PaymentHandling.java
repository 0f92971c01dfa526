/*
 * Runs an in-app payment overlay. initialize points a WebView at the payment URL and watches each
 * page load; show or showWithViewAnimation slides the overlay up. When the page reaches the app's
 * paymentCallBack URL, the hosted page and session ids are read from its query string and a
 * background task fetches the payment result. onPostExecute shows each returned info message and,
 * once every dialog is dismissed, follows any open-URL value and closes the overlay. Closing
 * resets the form fragment, slides the view down, and restores the status bar color and toolbar
 * elevation that opening changed.
 */
package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

/**
 * Serves as the ZCTaskInvoker for ZCAsyncTask. doInBackground stores the fetched result in
 * zcResponse, and onPostExecute and callCloseAnimationIfNecessary read it from there.
 */
public class PaymentHandling implements ZCTaskInvoker
{

    private FormFragment formFragment;
    private Activity mActivity;
    private String appOwner = null;
    private String appLinkName = null;
    private String formLinkName = null;
    private String paymentURL = null;
    private Toolbar mToolbar = null;
    /**
     * Saved at the end of an opening animation on API 23 and above, and written back when the
     * close animation starts.
     */
    private int previousStatusBarColor;
    /**
     * Set by blockOpenURLForComponent, and nothing here clears it. While it is true, following an
     * open-URL value after a payment does not run closeAnimation a second time.
     */
    private boolean isBlockOpenURLCalled = false;
    private ProximaNovaTextView actionBarTitleTextView = null;
    private View paymentParentView = null;
    private WebView webView = null;
    /**
     * Both ids come from the callback query string and stay null if their parameter is absent.
     */
    private String hostedPageId = null;
    private String sessionId = null;
    /**
     * Created at most once, so repeated callback loads cannot start a second result fetch.
     */
    private ZCAsyncTask asyncTask;
    private ZCActionResult zcResponse = null;
    /**
     * Counts info dialogs still open: raised once per message shown and lowered once per
     * dismissal. The overlay closes when it returns to zero.
     */
    private int noOfAlertDialogShown = 0;

    public PaymentHandling(Activity mActivity, FormFragment formFragment, String appOwner, String appLinkName, String formLinkName,
                           String paymentURL, Toolbar mToolbar)
    {
        this.mActivity = mActivity;
        this.formFragment = formFragment;
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.formLinkName = formLinkName;
        this.paymentURL = paymentURL;
        this.mToolbar = mToolbar;
        // Looked up in the activity at construction, so show, isVisible and getFragmentView work
        // even before initialize runs.
        this.paymentParentView = (LinearLayout) mActivity.findViewById(R.id.payment_parent_linear_layout);
    }

    public void initialize()
    {

        // Setting any click listener makes the view clickable, so taps land on the overlay rather
        // than on views beneath it.
        paymentParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //To consume the touch event of the paymentParentView
            }
        });

        // Two stacked layers: the gray one fills the whole toolbar, and the light one is inset 1
        // pixel from the bottom. This leaves a 1-pixel gray line along the toolbar's lower edge.
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(Color.parseColor("#fafafa"));

        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.parseColor("#B2B2B2"));

        LayerDrawable ld = new LayerDrawable(new Drawable[]{borderDrawable, colorDrawable});
        ld.setLayerInset(1, 0, 0, 0, 1);

        LinearLayout paymentToolbar = (LinearLayout) paymentParentView.findViewById(R.id.payment_toolbar_layout);
        paymentToolbar.setBackgroundDrawable(ld);

        actionBarTitleTextView = (ProximaNovaTextView) paymentParentView.findViewById(R.id.payment_title_textView);

        webView = (WebView) paymentParentView.findViewById(R.id.payment_webview);
        webView.setVisibility(View.VISIBLE);

        webView.loadUrl(paymentURL);
        webView.requestFocus();

        // JavaScript, DOM storage and script-opened windows are turned on for the payment page;
        // saving form data, file access and content access are turned off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webView.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);

                                         //The payment page redirected to the callback URL: read its ids and fetch the result
                                         if (url.contains(appOwner + "/" + appLinkName + "/paymentCallBack?"))
                                         {
                                             // Stops and blanks the load so the callback page
                                             // itself is not shown. The WebView stays hidden while
                                             // the result is fetched.
                                             view.stopLoading();
                                             view.loadUrl("");

                                             webView.setVisibility(View.INVISIBLE);

                                             // Takes everything after "/paymentCallBack?". For
                                             // example,
                                             // "…/paymentCallBack?hostedpage_id=H1&sessionId=S9&x=1"
                                             // splits into three parameters, giving hostedPageId
                                             // "H1" and sessionId "S9", and "x" is ignored. A
                                             // value keeps any later "=" characters and is not
                                             // URL-decoded.
                                             String urlSubString = url.substring(url.indexOf("/paymentCallBack?") + "/paymentCallBack?".length());
                                             String[] queryParams = urlSubString.split("&");
                                             for (String param : queryParams)
                                             {
                                                 if (param.startsWith("hostedpage_id="))
                                                 {
                                                     hostedPageId = param.substring(param.indexOf("=") + 1);
                                                 }
                                                 else if (param.startsWith("sessionId="))
                                                 {
                                                     sessionId = param.substring(param.indexOf("=") + 1);
                                                 }
                                             }
                                             if(asyncTask == null)
                                             {
                                                 asyncTask = new ZCAsyncTask(PaymentHandling.this);
                                                 asyncTask.execute();
                                             }
                                         }

                                         // Skips blank pages and null or blank titles, so the
                                         // empty load above does not overwrite the title text.
                                         if (!(url.equals("about:blank") || url.equals("")) && view.getTitle() != null && !(view.getTitle().contains("about:blank"))) {
                                             actionBarTitleTextView.setText(view.getTitle());
                                         }
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         {
                                             // Runs the same title check again when loading ends,
                                             // because getTitle may return a different value by
                                             // then.
                                             if (!(url.equals("about:blank") || url.equals("")) && view.getTitle() != null && !(view.getTitle().contains("about:blank"))) {
                                                 actionBarTitleTextView.setText(view.getTitle());
                                             }
                                         }
                                     }

                                 }

        );

        // Found through the activity, not the overlay. A tap closes without following any open URL
        // and with no component, so only the current form is reset.
        ProximaNovaTextView closeButton = (ProximaNovaTextView) mActivity.findViewById(R.id.payment_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                callCloseAnimationIfNecessary(false,null);
            }
        });
    }

    /**
     * Animates the real translationY and alpha properties. The view moves from the display height
     * (for example 1920 pixels) to 0 while fading from 0.4 to 1, over 400 ms at constant speed.
     * Visibility is set just before start so the motion can be seen.
     */
    public void show()
    {
        float[] initialProperties = new float[2];
        int displayHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        initialProperties[0] = displayHeight;
        initialProperties[1] = 0;
        ObjectAnimator slideUpAnimation = ObjectAnimator.ofFloat(paymentParentView, "translationY", initialProperties);

        float[] alphaProperty = new float[2];
        alphaProperty[0] = 0.4F;
        alphaProperty[1] = 1.0F;
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(paymentParentView,
                                                           "alpha",
                                                           alphaProperty);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // Flattens the toolbar while the overlay is open; closeAnimation puts the
                    // elevation back.
                    mToolbar.setElevation(0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Saves the current color before switching to a light status bar with the
                        // light-status-bar flag, so closing can restore it.
                        previousStatusBarColor = mActivity.getWindow().getStatusBarColor();
                        mActivity.getWindow().setStatusBarColor(Color.parseColor("#fafafa"));
                        mToolbar.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        paymentParentView.setVisibility(View.VISIBLE);
        set.playTogether(slideUpAnimation, fadeInAnimation);
        set.start();
    }

    /**
     * A view-animation version of show. It moves only what is drawn, with no fade, and begins when
     * the view next draws after being made visible. Its listener applies the same toolbar and
     * status bar changes as show.
     */
    public void showWithViewAnimation()
    {
        final int displayHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, displayHeight, 0.0f);
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    mToolbar.setElevation(0f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        previousStatusBarColor = mActivity.getWindow().getStatusBarColor();
                        mActivity.getWindow().setStatusBarColor(Color.parseColor("#fafafa"));
                        mToolbar.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        paymentParentView.setAnimation(anim);
        paymentParentView.setVisibility(View.VISIBLE);

    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Passes the ids parsed from the callback URL.
        zcResponse = ZOHOCreator.getPaymentCallbackResponse(appOwner, appLinkName, hostedPageId, sessionId);
    }

    @Override
    public void onPostExecute()
    {
        // One dialog per info value. With two messages the counter reaches 2; the first dismissal
        // brings it to 1 and the second to 0, which triggers closing with the open URL followed.
        // HTML messages go through handleInfoValues with a dismissal listener.
        if(zcResponse.getInfoValues().size() > 0)
        {
            final List<String> infoValues = zcResponse.getInfoValues();

            for (int i=0; i < infoValues.size(); i++)
            {
                noOfAlertDialogShown++;
                if (MobileUtil.isHTMLString(infoValues.get(i)))
                {
                    MobileUtil.handleInfoValues(mActivity, infoValues.get(i), new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            noOfAlertDialogShown--;
                            if (noOfAlertDialogShown == 0)
                            {
                                callCloseAnimationIfNecessary(true,null);
                            }
                        }
                    });
                }
                else
                {
                    // The listener replaces the button's own click handling, so it has to dismiss
                    // the dialog itself before updating the counter.
                    final AlertDialog alertDialog = MobileUtil.showAlertDialog(mActivity, infoValues.get(i), "");
                    Button okButton = MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            noOfAlertDialogShown--;
                            if (noOfAlertDialogShown == 0)
                            {
                                callCloseAnimationIfNecessary(true,null);
                            }
                        }
                    });
                }
            }
        }
        else
        {
            // With no messages, any open URL is followed and the overlay closes right away.
            callCloseAnimationIfNecessary(true,null);
        }
    }

    public void onBackPressed()
    {
        // Back navigation closes without following an open URL.
        callCloseAnimationIfNecessary(false,null);
    }

    /**
     * Returns true only when the component is a form with the same owner, app and form link name
     * this payment was opened for. It then closes the overlay, switching the form fragment to that
     * component before resetting it.
     */
    public boolean blockOpenURLForComponent(ZCComponent component)
    {
        if(component.getType().equals("form") && component.getAppOwner().equals(appOwner) && component.getAppLinkName().equals(appLinkName) &&
                component.getComponentLinkName().equals(formLinkName))
        {
            isBlockOpenURLCalled = true;//Keeps the payment view from closing itself after a later open-URL action
            callCloseAnimationIfNecessary(false,component);
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * When asked to follow an open URL, a non-empty custom-action URL takes precedence over the
     * plain one. For example, open URL "a" with custom URL "b" opens "b". An empty or null result
     * just closes. If blockOpenURLForComponent has already run, it has closed the overlay, so
     * closing is skipped here.
     */
    private void callCloseAnimationIfNecessary(boolean shouldCallOpenUrl, ZCComponent component)
    {
        if (shouldCallOpenUrl)
        {
            String openURLValue = zcResponse.getOpenUrlValue();
            if(zcResponse.getOpenURLValueForCustomAction() != null && !(zcResponse.getOpenURLValueForCustomAction().isEmpty()))
            {
                openURLValue = zcResponse.getOpenURLValueForCustomAction();
                zcResponse.getOpenUrlWindowType();
            }

            if (openURLValue != null && !(openURLValue.isEmpty()))
            {
                MobileUtil.openUrl(openURLValue, (AppCompatActivity)mActivity, null, "Same window", "", 27, false, null,
                                   false, formFragment, null,
                                   false);
                if (!(isBlockOpenURLCalled))
                {
                    closeAnimation(component);
                }
            }
            else
            {
                closeAnimation(component);
            }
        }
        else
        {
            closeAnimation(component);
        }
    }

    private void closeAnimation(ZCComponent component)
    {
        // Resets the form before the overlay starts leaving.
        callFormResetButton(component);

        // Slides from 0 down by the view's own height over 300 ms. The listener is attached after
        // setAnimation; this still takes effect because the animation only begins on a later draw.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, paymentParentView.getHeight());
        anim.setDuration(300);
        paymentParentView.setAnimation(anim);
        paymentParentView.setVisibility(View.GONE);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Restores the saved color and clears the system UI flags, which also
                        // removes the light status bar flag set on opening.
                        mActivity.getWindow().setStatusBarColor(previousStatusBarColor);
                        mToolbar.getRootView().setSystemUiVisibility(0);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // Brings back a 4dp toolbar elevation in pixels; at density 2.0 that is 8
                    // pixels.
                    mToolbar.setElevation(4.0f * mActivity.getResources().getDisplayMetrics().density);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void callFormResetButton(ZCComponent component)
    {
        // When given a component, switches the fragment to it first; otherwise the fragment's
        // current form is reset.
        if (component != null)
        {
            formFragment.setZCComponent(component);
        }
        formFragment.resetButtonClick();
    }

    public View getFragmentView()
    {
        return paymentParentView;
    }

    /**
     * False before the view exists, and also when it is GONE after closing or INVISIBLE.
     */
    public boolean isVisible() {
        return paymentParentView != null && paymentParentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getProgressBarId()
    {
        // The invoker reports fixed layout ids and no crouton. The setters below ignore their
        // arguments, so these values cannot be changed.
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId()
    {
        return R.id.networkerrorlayout;
    }

    @Override
    public boolean getShowCrouton()
    {
        return false;
    }

    @Override
    public void setProgressBarId(int id) {

    }

    @Override
    public void setReloadPageId(int id) {

    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }
}
