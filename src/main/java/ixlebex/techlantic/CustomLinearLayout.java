package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zoho.android.zmlpagebuilder.util.RoundedCorners;

/**
 * LinearLayout with rounded corners (outline clipping), an optional border drawn over its
 * children and an optional maximum height.
 */
public class CustomLinearLayout extends LinearLayout {

    private final RoundedCorners corners = new RoundedCorners(this);
    private int borderColor;
    private int borderWidth;
    private int maxHeight = -1;
    private Paint borderPaint;
    private RectF borderRect;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int cornerRadius) {
        corners.setCornerRadius(cornerRadius);
    }

    /**
     * A border of the given colour and width (pixels) around the layout; width 0 removes it.
     */
    public void setBorder(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderRect = new RectF();
            setWillNotDraw(false);
        } else {
            borderPaint = null;
        }
        invalidate();
    }

    /**
     * The layout never measures taller than maxHeight pixels; a negative value removes the limit.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight >= 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.UNSPECIFIED || heightSize > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderPaint != null) {
            // The stroke is centred on the rectangle, so it is inset by half its width to stay
            // inside the view.
            float inset = borderWidth / 2f;
            borderRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawRoundRect(borderRect, corners.getCornerRadius(), corners.getCornerRadius(), borderPaint);
        }
    }
}
