/*
 * Draws a rounded, padded background behind each line of text the span covers, because Android
 * calls drawBackground once per line. The box runs from the line's left bound to the measured
 * width of the line's text, plus the paddings. The fill paint built by getTextPaint is a copy of
 * the line paint with the background colour, and any metric-affecting spans in the range are
 * applied to it.
 */
package ixlebex.techlantic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.LineBackgroundSpan;
import android.text.style.MetricAffectingSpan;

public class CalendarEventTitleSpan  implements LineBackgroundSpan {

    /**
     * 0 disables drawing completely, so a fully transparent colour draws nothing.
     */
    private int bgColor = 0;
    private int leftPadding = 0;
    private int rightPadding = 0;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private int cornerRadius = 0;
    private RectF rectF=new RectF();
   private TextPaint bgPaint;

    public CalendarEventTitleSpan(String bgColor,int leftPadding,int topPadding,int rightPadding,int bottomPadding,int cornerRadius)
    {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this(Color.parseColor(bgColor),leftPadding,topPadding,rightPadding,bottomPadding,cornerRadius);
    }

    public CalendarEventTitleSpan(int bgColor,int leftPadding,int topPadding,int rightPadding,int bottomPadding,int cornerRadius)
    {
        this.bgColor = bgColor;
        this.leftPadding=leftPadding;
        this.rightPadding=rightPadding;
        this.topPadding=topPadding;
        this.bottomPadding=bottomPadding;
        this.cornerRadius=cornerRadius;

    }


    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {

         if(bgColor!=0){
             // Paddings push the box outside the line bounds: with left = 0, text width 120, right
             // = 300 and 8 px paddings, the box spans from -8 to 128.
             rectF.left = left-leftPadding;
             // The right edge comes from the width of this line's text, starting at the line's left
             // bound and kept within its right bound.
             rectF.right = (int)(Math.min(left+paint.measureText(text,start,end),right)+rightPadding);
             rectF.top = top-topPadding;
             rectF.bottom = bottom+bottomPadding;
             canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, getTextPaint(paint,text,start,end));
         }
    }

    private TextPaint getTextPaint(Paint paint,CharSequence text,int start,int end){
        if(bgPaint!=null){
            return bgPaint;
        }
        // Copy of the line paint with only the fill colour replaced.
        TextPaint bgPaint = new TextPaint(paint);
        bgPaint.setColor(bgColor);
        if(text instanceof SpannedString){

            // Size and typeface spans over this range are applied to the copy; only SpannedString
            // text gets this step, not other Spanned types.
            MetricAffectingSpan[] spanArr=((SpannedString) text).getSpans(start,end,MetricAffectingSpan.class);
            if(spanArr.length>0){
                for(MetricAffectingSpan span:spanArr){
                    span.updateMeasureState(bgPaint);
                }
            }
        }
        return bgPaint;
    }
}
