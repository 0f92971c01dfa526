/*
 * Draws a progress indicator, either an arc ("curved") or a horizontal bar ("straight"). It paints
 * a track in the outer color, a progress stroke in the inner color, a short marker at the progress
 * end, and numeric labels. Setters only store values and configure the paints; onMeasure and
 * onDraw read them. The view takes a fixed size for each bar type. barType must be set before the
 * first measure, because both onMeasure and onDraw call equals on it.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressView extends View {

    private Context context;
    private int paddingVal;

    private Paint outerPaint, innerPaint, markerPaint, markerTextPaint;

    /**
     * dpVal10 is 10 dp in pixels, the base unit for stroke, text and marker sizes.
     */
    private int dpVal10, barHeight; //dp value is used to draw a 10dp shape
    private String barType;

    private int innerColor, outerColor;
    /**
     * In curved mode both values are sweep angles in degrees starting at 180. In straight mode
     * currentProgress is a percentage of the bar length.
     */
    private int maxProgress, currentProgress;
    private int markerLineWidth; //half length of the progress marker line

    public CustomProgressView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    private void initialize(){
        //Initial setup for paints
        dpVal10 = getDPValue("10");
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.STROKE);
        // Initial stroke of 30 dp; setBarHeight later replaces it on both track paints.
        outerPaint.setStrokeWidth(dpVal10*3);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(dpVal10*3);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL);
        // One third of 10 dp in integer pixels; at density 2 this is 20/3 = 6 px.
        markerPaint.setStrokeWidth(dpVal10/3);

        markerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerTextPaint.setStyle(Paint.Style.FILL);
        markerTextPaint.setStrokeWidth(dpVal10/3);
        markerTextPaint.setTextSize(dpVal10);
        markerTextPaint.setTextAlign(Paint.Align.CENTER);

        markerLineWidth = dpVal10;
    }

    //To get the cooordinates of x-axis from radius angle for a curved progress bar
    private double getAngleX(int radius, int width, int angle){
        // Point on a circle around the centre; with width 400, radius 150 and angle 0 this gives
        // 350, which onDraw mirrors through width minus x to 50, the left end of the arc.
        return  (width/2) + (radius * Math.cos((angle * Math.PI)/(double)180));
    }

    //To get the cooordinates of y-axis from radius angle for a curved progress bar
    private double getAngleY(int radius, int height, int angle){
        return  (height/2) + (radius * Math.sin((angle * Math.PI)/(double)180));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if(barType.equals("curved")) {
            // The radius sits 2.5 dp-units inside the arc rectangle; with width 400, padding 10
            // and dpVal10 of 20 it is (400-40)/2-50 = 130.
            int radius = (width-(4*paddingVal))/2 - (int)((2.5)*dpVal10);

            RectF rectF = new RectF(paddingVal*2, paddingVal*2, width - (paddingVal*2), height - (paddingVal*2));
            // Arcs start at 180 degrees, the left middle, and sweep clockwise, so a sweep of 180
            // covers the top half.
            canvas.drawArc(rectF, 180, maxProgress, false, outerPaint);

            canvas.drawArc(rectF, 180, currentProgress, false, innerPaint);

            //To draw the text for start, end and progress value with marker
            canvas.drawText("0", width - ((int) getAngleX(radius, width, 0)), height - ((int) getAngleY(radius, height, 0)), markerTextPaint);
            // Mirroring through width minus x and height minus y turns angle a into a+180, which
            // puts each label at the same angle as the arc end it names; 90 lands at the top.
            canvas.drawText(String.valueOf(maxProgress), width - ((int) getAngleX(radius, width, maxProgress)), height - ((int) getAngleY(radius, height, maxProgress)), markerTextPaint);
            canvas.drawText(String.valueOf(currentProgress), width - ((int) getAngleX(radius, width, currentProgress)), height - ((int) getAngleY(radius, height, currentProgress)), markerTextPaint);

            // Rotating about the centre by the progress angle carries the horizontal tick, drawn
            // across the arc at its left end, to the progress end.
            canvas.rotate(currentProgress, width/2, height/2);
            canvas.drawLine(paddingVal*2+markerLineWidth, height/2, paddingVal*2-markerLineWidth, height/2, markerPaint);
        } else if(barType.equals("straight")) {
            // Vertical centre line of the bar.
            int marginTop = paddingVal + (barHeight/2);
            //To draw a line under background
            canvas.drawLine(paddingVal*2, marginTop, width - (paddingVal*2), marginTop, outerPaint);

            // The end point scales the inner width by a percentage; width 400, padding 10 and
            // progress 25 give 20+360*0.25 = 110.
            int progressEndX = (int) ((paddingVal*2)+((width-(4*paddingVal))*(currentProgress/(float)100)));
            // Labels are centred horizontally on their x and sit with their baseline 10 dp above
            // the bottom.
            canvas.drawText("0", paddingVal*2, height - dpVal10, markerTextPaint);
            canvas.drawText(String.valueOf(currentProgress), progressEndX, height - dpVal10, markerTextPaint);
            canvas.drawText("100", width - (paddingVal*2), height - dpVal10, markerTextPaint);
            canvas.drawLine(paddingVal*2, marginTop, progressEndX, marginTop, innerPaint);

            //Vertical marker at the progress end
            canvas.drawLine(progressEndX, marginTop+markerLineWidth, progressEndX, marginTop-markerLineWidth, markerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; a curved bar always measures 200 dp square.
        if(barType.equals("curved")) {
            int defaultDimension = getDPValue("200");
            int width = defaultDimension;
            int height = defaultDimension;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if(barType.equals("straight")) {
            int defaultWidth = getDPValue("200");
            // Height is bar + 2 * padding + 20 dp; a 12 px bar with padding 10 at density 2 gives
            // 12+20+40 = 72.
            int defaultHeight = barHeight + (2*paddingVal) + 2*dpVal10;
            int width = defaultWidth;
            int height = defaultHeight;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Strips every character but digits and dots, so "16dp" parses as 16. The result is truncated
     * toward zero, so 10 at density 1.5 gives 15. If nothing parseable remains, the stack trace is
     * printed and 0 is returned.
     */
    private int getDPValue(String value) {
        int convertedVal = 0;
        try {
            //Since it comes with "dp" datatype, we are striping it to get an integer only
            double dpValue = Double.parseDouble(value.replaceAll("[^\\d.]", ""));
            float density = getResources().getDisplayMetrics().density;
            convertedVal = (int) (dpValue * density);
        } catch(NumberFormatException ne) {
            ne.printStackTrace();
        }
        return convertedVal;
    }

    public int getInnerColor() {
        return innerColor;
    }

    /**
     * The inner color is shared by the progress stroke, the marker and the label text.
     */
    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        this.innerPaint.setColor(innerColor);
        this.markerTextPaint.setColor(innerColor);
        this.markerPaint.setColor(innerColor);
    }

    public int getBarHeight() {
        return barHeight;
    }

    /**
     * The bar height replaces the stroke widths set in initialize for both the track and the
     * progress.
     */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        this.innerPaint.setStrokeWidth(barHeight);
        this.outerPaint.setStrokeWidth(barHeight);
    }

    public int getOuterColor() {
        return outerColor;
    }

    public void setOuterColor(int outerColor) {
        this.outerColor = outerColor;
        this.outerPaint.setColor(outerColor);
    }

    public String getBarType() {
        return barType;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getPaddingVal() {
        return paddingVal;
    }

    public void setPaddingVal(int paddingVal) {
        this.paddingVal = paddingVal;
    }
}
