/*
 * A SeekBar that can draw a row of dots, one per step, under the standard track and thumb. Dot
 * size, colors and whether dots are shown are read once from XML attributes in initialize. Each
 * setter changes the same state and calls invalidate, so onDraw repaints. onDraw paints the dots
 * first and then delegates to SeekBar, which draws on top. Dots below the current progress use the
 * selected paint; the others use the unselected paint.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

    private Context mContext;
    private Paint selectedDot;
    private Paint unselectedDot;

    /**
     * Defaults in pixels, used when the XML attribute is absent; getDimension also returns pixels.
     */
    private float dotWidth = 10;
    private float dotHeight = 10;
    private boolean isWithDiscreateSeperation = false;
    private RectF dotPosition;
    private int selectedDotColor = Color.BLACK;
    private int unSelectedDotColor = Color.GRAY;
    private int halfSize = 15;

    public CustomSeekBar(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);

    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {

        // indices into R.styleable.CustomSeekBar
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, 0, 0);
        try {
            // Each read falls back to the field's current default when the attribute is not set.
            isWithDiscreateSeperation = a.getBoolean(3, isWithDiscreateSeperation);
            dotWidth = a.getDimension(1, dotWidth);
            dotHeight = a.getDimension(0, dotHeight);
            unSelectedDotColor = a.getColor(4, unSelectedDotColor);
            selectedDotColor = a.getColor(2, selectedDotColor);

        }
        finally {
            // Recycled in finally, so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // The paints are built once here with the initial colors; later color setters also update
        // the paints.
        this.mContext = context;
        selectedDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedDot.setColor(selectedDotColor);
        selectedDot.setStyle(Paint.Style.FILL);

        unselectedDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedDot.setColor(unSelectedDotColor);
        unselectedDot.setStyle(Paint.Style.FILL);

        dotPosition = new RectF();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (isWithDiscreateSeperation) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int availableWidth = canvas.getWidth() - paddingLeft - paddingRight;
            int count = getMax();
            // Example: 300 px of width after padding and max 5 give a stepWidth of 60, so dot
            // centres sit at 0, 60, ..., 300 from the left padding.
            float stepWidth = (float) availableWidth / (float) count;

            float centerY = (float) (canvas.getHeight() + paddingTop) * 0.5f;
            // count + 1 dots, so both ends of the range get a dot, for example 6 dots for max 5.
            for (int i = 0; i < count + 1; i++) {
                dotPosition.set(paddingLeft + i * stepWidth - (dotWidth / 2), centerY - (dotHeight / 2), paddingLeft + i * stepWidth + (dotWidth / 2), centerY + (dotHeight / 2));
                // With progress 2, dots 0 and 1 are selected, and the dot under the thumb (index
                // 2) is drawn unselected.
                canvas.drawOval(dotPosition, i < getProgress() ? selectedDot : unselectedDot);
            }
        }
        // The superclass draws after the dots, so the track and thumb cover them.
        super.onDraw(canvas);
    }

    public float getDotWidth() {
        return dotWidth;
    }

    /**
     * Size setters only invalidate, because onDraw recomputes every dot rectangle from these
     * fields.
     */
    public void setDotWidth(float dotWidth) {
        this.dotWidth = dotWidth;
        invalidate();
    }

    public float getDotHeight() {
        return dotHeight;
    }

    public void setDotHeight(float dotHeight) {
        this.dotHeight = dotHeight;
        invalidate();
    }

    public boolean isWithDiscreateSeperation() {
        return isWithDiscreateSeperation;
    }

    public void setWithDiscreateSeperation(boolean withDiscreateSeperation) {
        // Redraws so the dots appear or disappear right away.
        isWithDiscreateSeperation = withDiscreateSeperation;
        invalidate();
    }

    public void setSelectedDotColor(int selectedDotColor) {
        // The paint is updated too, so the new color is used when drawing.
        this.selectedDotColor = selectedDotColor;
        selectedDot.setColor(selectedDotColor);
        invalidate();
    }

    public void setUnSelectedDotColor(int unSelectedDotColor) {
        this.unSelectedDotColor = unSelectedDotColor;
        unselectedDot.setColor(unSelectedDotColor);
        invalidate();
    }
}
