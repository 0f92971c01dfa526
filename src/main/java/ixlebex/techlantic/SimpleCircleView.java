/*
 * Draws a single filled circle, sized to the smaller side of the padded area, in a grey paint that
 * setCircleColor replaces.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle as large as the view allows, centred; used as the event dot of a calendar day.
 */
public class SimpleCircleView extends View {

    /**
     * Every constructor sets up this one paint; setCircleColor recolours it and redraws.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleCircleView(Context context) {
        super(context);
        initialize();
    }

    public SimpleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SimpleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.GRAY);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 40×30 view with 5 px padding on every side has a 30×20 area, so the radius is
        // 10 and the centre is (20, 15).
        float radius = Math.min(width, height) / 2f;
        // When the padding is as large as the view, the radius is zero or negative and nothing is
        // drawn.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, circlePaint);
    }
}
