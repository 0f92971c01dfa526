/*
 * Builds the on-screen view for one form button from a ZCButton model and routes its touches to
 * the hosting form through ZCFormMethodsInterface. The constructor inflates one of two layouts
 * chosen by ZCTheme.getLayoutType(): an iOS-style layout whose rounded shape is drawn from theme
 * values, or a submit layout whose background is a drawable resource. Both paths share one touch
 * listener that sets the loader text and, on finger release, records the button on the host and
 * asks the host to run the click. rebuildButtonLayout later re-applies the model's disabled and
 * hidden flags to the stored button view.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class ZCButtonLayout extends LinearLayout {

    int id = 0;
    View view = null;
    LayoutInflater inflater = null;
    /**
     * Host form callbacks; only the second constructor assigns this, and both the touch listener
     * and onInterceptTouchEvent call it.
     */
    private ZCFormMethodsInterface zcFormMethodInterface = null;
    private ZCButton zcButton;
    private Context context;
    /**
     * Screen density used to turn dp values into pixels, e.g. 6dp at density 2.0 becomes (int)(6 *
     * 2.0 + 0.5) = 12px.
     */
    float scale;
    int index;
    /**
     * Assigned only in the non-iOS branch, so it stays null for layout type 3 and
     * rebuildButtonLayout then does nothing.
     */
    LinearLayout button = null;

    public ZCButtonLayout(Context context, ZCButton zcButton, int id) {
        super(context);
        this.zcButton = zcButton;
        this.context = context;
        this.id = id;
        // The context is cast to Activity to get its inflater, so passing any other Context throws
        // ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        constructLayoutForButton();
    }

    public ZCButtonLayout(Context context, ZCButton zcButton, ZCFormMethodsInterface zcFormMethodInterface) {
        super(context);
        this.zcButton = zcButton;
        this.context = context;
        this.inflater = ((Activity) context).getLayoutInflater();
        this.zcFormMethodInterface = zcFormMethodInterface;
        constructLayoutForButton();
    }

    public ZCButtonType getButtonType() {
        return zcButton.getButtonType();
    }

    /**
     * Picks the layout style, styles the button from the model and theme, wires the touch
     * listener, applies the disabled and hidden flags, and adds the result inside a vertical
     * wrapper that fills this view.
     */
    private void constructLayoutForButton() {
        scale = getContext().getResources().getDisplayMetrics().density;
        LinearLayout parentLayout = new LinearLayout(getContext());
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        // Runs for every touch event, not just release: the loader text and keyboard() are set on
        // down and move as well, while the click path runs only on ACTION_UP; when the model
        // disables clicks nothing happens at all.
        OnTouchListener buttonClickListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!zcButton.isButtonClickDisabled()) {
                    // The loader label is chosen first by display name "submit" (ignoring case),
                    // then by link name "update", and otherwise falls back to the generic loading
                    // text.
                    if (zcButton.getName().equalsIgnoreCase("submit")) {
                        MobileUtil.setLoaderText(getResources().getString(R.string.form_label_submitting) + "...");
                    } else if (zcButton.getLinkName().equalsIgnoreCase("update")) {
                        MobileUtil.setLoaderText(getResources().getString(R.string.form_label_updating) + "...");
                    } else {
                        MobileUtil.setLoaderText(getResources().getString(R.string.ui_label_loading) + "...");
                    }
                    zcFormMethodInterface.keyboard();
                    int action = motionEvent.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        zcFormMethodInterface.setButtonClickDone(true);
                        zcFormMethodInterface.setZCButton(zcButton);
                        zcFormMethodInterface.requestFocusToDummyView();
                        // While the host reports on-user-input work still running, the click is
                        // not fired, though the button has already been recorded with setZCButton.
                        if (!zcFormMethodInterface.isOnUserInputRunning()) {
                            zcFormMethodInterface.doButtonClick(zcButton, true);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still receive it.
                return false;
            }
        };
        int layoutType = ZCTheme.getLayoutType();

        // layout type 3: iOS style button
        if (layoutType == 3) {
            view = inflater.inflate(R.layout.ios_button_layout, null);
            LinearLayout layoutForButton = view.findViewById(R.id.layoutForButton);
            LinearLayout buttonLayout = view.findViewById(R.id.buttonLayout);

            GradientDrawable shape = new GradientDrawable();
            ProximaNovaTextView tv = view.findViewById(R.id.buttonTextView);
            // The action bar color is the default; when an application is current its theme color
            // replaces it, and this one color is used for both the stroke and the text.
            int color = getResources().getColor(R.color.actionbar_bg_color);
            ZCApplication zcApplication = ZOHOCreator.getCurrentApplication();
            if (zcApplication != null) {
                int themeColor = zcApplication.getThemeColor();
                color = MobileUtil.getThemeColor(themeColor, (Activity) getContext());
            }

            // Every type other than SUBMIT or BUTTON, such as a reset button, takes the
            // reset-button theme sizes and colors.
            if (!(zcButton.getButtonType() == ZCButtonType.SUBMIT || zcButton.getButtonType() == ZCButtonType.BUTTON)) {
                shape.setShape(GradientDrawable.RECTANGLE);
                // Border width in dp is scaled and rounded, e.g. width 1 at density 3.0 gives
                // (int)(3.5) = 3px.
                shape.setStroke((int) (ZCTheme.getResetButtonBorderWidth() * scale + 0.5f), color);
                // The theme color is stored without '#', so it is prefixed for Color.parseColor,
                // which throws IllegalArgumentException on a malformed value.
                shape.setColor(Color.parseColor("#" + ZCTheme.getResetButtonColor()));
                shape.setCornerRadius(ZCTheme.getResetButtonCornerRadius() * scale + 0.5f);
                tv.setTextColor(color);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.getResetButtonTextSize());
            } else {
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setStroke((int) (ZCTheme.getSubmitButtonBorderWidth() * scale + 0.5f), color);
                shape.setColor(Color.parseColor("#" + ZCTheme.getSubmitButtonColor()));
                shape.setCornerRadius(ZCTheme.getSubmitButtonCornerRadius() * scale + 0.5f);
                tv.setTextColor(color);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.getSubmitButtonTextSize());
            }

            buttonLayout.setBackgroundDrawable(shape);

            tv.setText(zcButton.getName());

            buttonLayout.setOnTouchListener(buttonClickListener);
            if (zcButton.isDisabled()) {
                // The 0.2 alpha is held by a filled animation rather than the view's alpha
                // property, so clearAnimation in the enabled branch restores full opacity.
                AlphaAnimation alpha = new AlphaAnimation(1F, 0.2F);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                buttonLayout.startAnimation(alpha);
                buttonLayout.setEnabled(false);
            } else {
                buttonLayout.setEnabled(true);
                buttonLayout.clearAnimation();
            }

            if (zcButton.isHidden()) {
                buttonLayout.setVisibility(GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
            }

            parentLayout.addView(layoutForButton);
        } else {
            view = inflater.inflate(R.layout.layout_for_button_submit, null);
            LinearLayout btnLayout = view.findViewById(R.id.linearlayoutForBtnSubmit);
            button = view.findViewById(R.id.buttonSubmit);
            ProximaNovaTextView tv = view.findViewById(R.id.buttonTextView);
            button.setGravity(Gravity.CENTER);
            tv.setText(zcButton.getName());
            // 15dp of side padding so the label does not touch the button edges.
            tv.setPadding((int) (15 * scale), 0, (int) (15 * scale), 0);
            tv.setGravity(Gravity.CENTER);
            button.setFocusable(true);
            button.setFocusableInTouchMode(true);

            // layout type 2: classic style button
            int drawableResourceId = R.drawable.classic_submit_button_bg;
            // Any layout type other than 2 (and 3, handled above) gets the material background and
            // 6dp side margins; the cast assumes the button's parent in the inflated layout is a
            // RelativeLayout.
            if (layoutType != 2) {
                drawableResourceId = R.drawable.material_button_bg;
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
                buttonLayoutParams.setMargins((int) (6 * scale + 0.5f), 0, (int) (6 * scale + 0.5f), 0);
                button.setLayoutParams(buttonLayoutParams);
            }

            if (zcButton.getButtonType() == ZCButtonType.SUBMIT || zcButton.getButtonType() == ZCButtonType.BUTTON) {
                button.setBackgroundDrawable(getContext().getResources().getDrawable(drawableResourceId));
            } else {
                // Non-submit types always get the side margins and the reset background, even with
                // the classic type 2 style.
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
                buttonLayoutParams.setMargins((int) (6 * scale + 0.5f), 0, (int) (6 * scale + 0.5f), 0);
                button.setLayoutParams(buttonLayoutParams);
                button.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.material_reset_button_bg));
            }

            // Focus in touch mode is switched back off after being set on, so the button stays
            // focusable for keys while a tap does not just move focus to it.
            button.setFocusableInTouchMode(false);
            button.setOnTouchListener(buttonClickListener);

            if (zcButton.isDisabled()) {
                AlphaAnimation alpha = new AlphaAnimation(1F, 0.2F);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                button.startAnimation(alpha);
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
                btnLayout.clearAnimation();
            }

            if (zcButton.isHidden()) {
                button.setVisibility(GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
            // Both the inner layout and the wrapper use MATCH_PARENT in both directions.
            parentLayout.addView(btnLayout, idleLinearlayoutParams());
        }

        addView(parentLayout, idleLinearlayoutParams());
    }

    private LinearLayout.LayoutParams idleLinearlayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Re-applies the model's disabled and hidden flags after they change, mirroring the
     * constructor's non-iOS branch; it touches only the stored submit-style button.
     */
    public void rebuildButtonLayout() {
        if (button != null) {
            if (zcButton.isDisabled()) {
                AlphaAnimation alpha = new AlphaAnimation(1F, 0.2F);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                button.startAnimation(alpha);
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
                button.clearAnimation();
            }

            if (zcButton.isHidden()) {
                button.setVisibility(GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    public ZCButton getButton() {
        return zcButton;
    }

    /**
     * Every touch passing through this layout, including touches meant for its children, marks the
     * button click as done on the host before normal interception runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        zcFormMethodInterface.setButtonClickDone(true);
        return super.onInterceptTouchEvent(ev);
    }
}
