/*
 * Styles a CheckBox by building its button drawable in code. initCheckBox first picks colors: the
 * theme's colorPrimary or appThemeColor, then, when an application is loaded and the context is
 * not the splash or login screen, the app theme color and ZCTheme filter-screen values.
 * initializeWorkForCustomCheckBox then layers a rounded GradientDrawable box under a tinted bitmap
 * for each state and installs both as a StateListDrawable.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class CustomCheckBox extends CheckBox {

    /**
     * Defaults kept when the ZCTheme branch in initCheckBox is skipped; color 0 is fully
     * transparent.
     */
    int chkBoxBackgroundColor = 0;
    int selectedChkBoxBackgroundColor = Color.BLUE;
    int borderColor = Color.GRAY;
    int borderWidth = 1;
    int tickMarkColor = 0;
    int selectedTickMarkColor = Color.WHITE;

    public CustomCheckBox(Context context) {
        super(context);
        initCheckBox();
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCheckBox();
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCheckBox();
    }

    @SuppressLint("NewApi")
    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initCheckBox();
    }

    private void initCheckBox() {
        TypedValue typedValue = new TypedValue();
        // Use colorPrimary from the theme when it resolves
        if(getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
            //we got colorPrimary
        } else {
            // We didn't get colorPrimary, so we can use appThemeColor
            getContext().getTheme().resolveAttribute(R.attr.appThemeColor, typedValue, true);
        }
        // Holds colorPrimary when it resolved, otherwise whatever the appThemeColor lookup stored.
        selectedChkBoxBackgroundColor = typedValue.data;
        if(ZOHOCreator.getCurrentApplication() != null && !(getContext() instanceof SplashScreen) && !(getContext() instanceof ZohoCreatorLogin)) {
            selectedChkBoxBackgroundColor = MobileUtil.getThemeColor(ZOHOCreator.getCurrentApplication().getThemeColor(), (Activity)getContext());
            selectedTickMarkColor = selectedChkBoxBackgroundColor;
            // Values starting with # override the app theme color; otherwise the tick mark keeps
            // the same color as the checked box fill.
            if(ZCTheme.getFilterGroupScreenSelectedCheckBoxbackgroundColor().startsWith("#")) {
                selectedChkBoxBackgroundColor = Color.parseColor(ZCTheme.getFilterGroupScreenSelectedCheckBoxbackgroundColor());
            }
            if(ZCTheme.getFilterGroupScreenSelectedTickMarkColor().startsWith("#")) {
                selectedTickMarkColor = Color.parseColor(ZCTheme.getFilterGroupScreenSelectedTickMarkColor());
            }
            // Border and background colors are parsed without a # check, so a malformed value
            // makes Color.parseColor throw IllegalArgumentException.
            borderColor = Color.parseColor(ZCTheme.getFilterGroupScreenCheckBoxBorderColor());
            borderWidth = ZCTheme.getFilterGroupScreenCheckBoxBorderWidth();
            chkBoxBackgroundColor = Color.parseColor(ZCTheme.getFilterGroupScreenCheckBoxBackgroundColor());
        }
        initializeWorkForCustomCheckBox();
    }

    private void initializeWorkForCustomCheckBox() {
        // Converts dp sizes to pixels: at density 2 the 2 dp corners become 4 px and the 3 dp
        // inset 6 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        Bitmap checkBoxBitmap = null;
        checkBoxBitmap = BitmapFactory.decodeResource(getResources(), -1);
        // Replaces the width read in initCheckBox with the ZCTheme width scaled by density, so 1
        // at density 3 gives 3 px; this runs even when the ZCTheme branch was skipped.
        borderWidth = (int)(ZCTheme.getFilterGroupScreenCheckBoxBorderWidth() * scale);

        final GradientDrawable unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(chkBoxBackgroundColor);
        unselectedDrawable.setCornerRadius(2 * scale);
        unselectedDrawable.setStroke(borderWidth, borderColor);

        Bitmap unselectedBitmap = checkBoxBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas unselectedCanvas = new Canvas(unselectedBitmap);
        // CLEAR mode erases every pixel whatever the color argument, so the unchecked state shows
        // only the box with no tick.
        unselectedCanvas.drawColor(tickMarkColor, PorterDuff.Mode.CLEAR);
        BitmapDrawable unselectedCheckBoxBitmapDrawable = new BitmapDrawable(getResources(), unselectedBitmap);

        final GradientDrawable selectedCheckBoxBackgroundDrawable = new GradientDrawable();
        selectedCheckBoxBackgroundDrawable.setColor(selectedChkBoxBackgroundColor);
        selectedCheckBoxBackgroundDrawable.setCornerRadius(2 * scale);
        // The stroke uses the fill color, so the checked box shows no separate border.
        selectedCheckBoxBackgroundDrawable.setStroke(borderWidth, selectedChkBoxBackgroundColor);

        Bitmap selectedBitmap = checkBoxBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(selectedBitmap);
        // SRC_ATOP paints only where the bitmap already has pixels, keeping their alpha, which
        // recolors the tick shape.
        c.drawColor(selectedTickMarkColor, PorterDuff.Mode.SRC_ATOP);
        BitmapDrawable selectedCheckBoxBitmapDrawable = new BitmapDrawable(getResources(), selectedBitmap);

        int insetSpace = (int) (3*scale);
        LayerDrawable unselectedLayerDrawable = new LayerDrawable(new Drawable[]{unselectedDrawable, unselectedCheckBoxBitmapDrawable});
        // Only layer 1, the tick, is inset, so it sits inside the box on every side.
        unselectedLayerDrawable.setLayerInset(1, insetSpace, insetSpace, insetSpace, insetSpace);

        LayerDrawable selectedLayerDrawable = new LayerDrawable(new Drawable[]{selectedCheckBoxBackgroundDrawable, selectedCheckBoxBitmapDrawable});
        selectedLayerDrawable.setLayerInset(1, insetSpace, insetSpace, insetSpace, insetSpace);

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the checked state must be added
        // before the empty catch-all set.
        states.addState(new int[]{android.R.attr.state_checked}, selectedLayerDrawable);
        states.addState(new int[]{}, unselectedLayerDrawable);
        setButtonDrawable(states);
    }
}
