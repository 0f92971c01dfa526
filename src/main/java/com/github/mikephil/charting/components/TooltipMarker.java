/*
 * Draws a chart marker as a rounded, semi-transparent bubble with a triangular pointer and two
 * lines of text, the x and y strings stored by the setters. refreshContent measures those strings
 * into tempRect, whose size then drives getOffsetForDrawingAtPoint and the bubble outline, so it
 * must run after the strings change and before draw. draw chooses whether the bubble sits above or
 * below the point and shifts it to stay inside the chart while keeping the pointer on the point.
 * It then builds the outline with getTooltipPath and paints outline and text in bubble-local
 * coordinates.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class TooltipMarker implements IMarker {
    //tooltip 的坐标
    private MPPointF mOffset = new MPPointF();
    /**
     * Reused result of getOffsetForDrawingAtPoint; draw edits its x in place when clamping, so
     * each call overwrites the previous one.
     */
    private MPPointF mOffset2 = new MPPointF();
    private FSize mSize = new FSize();

    //画笔
    private Paint mTooltipPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();

    //tooltip位置属性
    private static final int TOOLTIP_POSITION_TOP = 1;
    private static final int TOOLTIP_POSITION_BOTTOM = 2;
    private static final int TOOLTIP_POSITION_LEFT = 3;
    private static final int TOOLTIP_POSITION_RIGHT = 4;
    /**
     * draw sets this to TOP or BOTTOM before calling getOffsetForDrawingAtPoint and
     * getTooltipPath, which both read it.
     */
    private int tooltipPosition = TOOLTIP_POSITION_TOP;

    //三角形尖部高度
    private int arrowHeight =0;
    //三角形底边宽度
    private int arrowWidth = 0;

    //气泡的圆角半径
    private int cornerRadius =0;

    //气泡的path
    private Path mTooltipPath = new Path();

    //MarkViewContent
    protected Chart mChart;
    private String xValue = "";
    private String yValue = "";
    /**
     * Bubble size in pixels with its top-left at 0,0, set by refreshContent; its height includes
     * the arrow.
     */
    private Rect tempRect = new Rect(0,0,0,0);
    private Rect textOffsets = new Rect(0,0,0,0);

    //x轴计算偏移值
    private int xOffset = 0;

    public TooltipMarker(Chart chartView){
        this.mChart = chartView;
        init();
    }

    //初始化参数
    private void init() {
        //三角形的高
        arrowHeight = (int) Utils.convertDpToPixel((float) 10.0);
        //三角形的宽度
        arrowWidth = (int) Utils.convertDpToPixel((float) 14.0);
        //圆角半径
        cornerRadius = (int) Utils.convertDpToPixel((float) 5.0);
        //x轴偏移值，为了避免数值显示的边界
        xOffset = (int) Utils.convertDpToPixel((float) 5.0);
        textOffsets.top = textOffsets.bottom = textOffsets.left = textOffsets.right = (int) Utils.convertDpToPixel((float) 8.0);
        mTooltipPaint.setAntiAlias(true);
        mTooltipPaint.setStyle(Paint.Style.FILL);
        mTooltipPaint.setColor(Color.parseColor("#c0000000"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(Utils.convertDpToPixel(12.0f));
        mTextPaint.setColor(Color.WHITE);
    }



    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setTooltipColor(int color){
        mTooltipPaint.setColor(color);
    }

    public void setTextColor(int color){
        mTextPaint.setColor(color);
    }

    //获取marker默认偏移量，可以用来定位tooltip的显示位置
    @Override
    public MPPointF getOffset() {
        // mOffset is never assigned after construction, so this reports a zero offset.
        return mOffset;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Centres the bubble on posX; a bubble below starts at the point and one above ends at it,
        // since tempRect's height already includes the arrow.
        if(tooltipPosition == TOOLTIP_POSITION_BOTTOM){
            mOffset2.x = posX-tempRect.width()/2;
            mOffset2.y = posY;
        } else {
            mOffset2.x = posX-tempRect.width()/2;
            mOffset2.y = posY-tempRect.height();
        }
        return mOffset2;
    }

    /**
     * Uses only the strings already stored, not the entry or highlight passed in, so the values
     * must be set first.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        /*根据需求设置测量区域的大小*/
        float layoutSpaceMinWidth = Utils.convertDpToPixel(60);
        // Floor height: arrow, 24dp of text area and top and bottom padding.
        float layoutSpaceMinHeight = arrowHeight+Utils.convertDpToPixel(24)+textOffsets.top+textOffsets.bottom;
        //修改气泡高度
        float layoutSpaceMinHeight2 = arrowHeight+textOffsets.top+textOffsets.bottom;
        //测量文本宽度
        tempRect.setEmpty();
        FSize txt1 = Utils.calcTextSize(mTextPaint, xValue);
        tempRect.right = (int) Math.max(txt1.width, layoutSpaceMinWidth);
        FSize txt2 = Utils.calcTextSize(mTextPaint, yValue);
        tempRect.right = (int) Math.max(txt2.width, tempRect.right);
        // Second candidate: arrow, padding and two text lines with the same 2dp gap draw puts
        // between them.
        layoutSpaceMinHeight2 += Utils.getLineHeight(mTextPaint) * 2 + Utils.convertDpToPixel(2);

        // Width is the widest string, at least 60dp, plus both paddings; at 1dp = 1px, strings 40
        // and 100px wide give 100 + 8 + 8 = 116.
        tempRect.right = (int) (Math.max(layoutSpaceMinWidth, tempRect.right) + textOffsets.left + textOffsets.right);
        //然后比较文本的高度确定 上下两个居中对齐
        tempRect.bottom = (int) Math.max(layoutSpaceMinHeight, layoutSpaceMinHeight2);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        //当前位置的如果放在顶部显示，会超出边界，就自动放在下部显示
        if(posY-tempRect.height()<0){
            // For example posY 30 with a 56px bubble gives -26, so the bubble goes below.
            tooltipPosition = TOOLTIP_POSITION_BOTTOM;
        } else {
            tooltipPosition = TOOLTIP_POSITION_TOP;
        }
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        //三角形的横坐标
        float mCellX = tempRect.width() / 2;
        //实时计算偏移的边界
        if (offset.x < xOffset) {
            // Bubble would start left of the margin: push it to xOffset and move the tip left by
            // the same amount so it still points at posX, e.g. posX 20, width 76 gives offset -18,
            // tip 38 - 23 = 15, and 5 + 15 = 20.
            mCellX = mCellX - (xOffset - offset.x);
            offset.x = xOffset;
        } else if (tempRect.width() / 2 + posX > mChart.getWidth() - xOffset) {
            // Overflow past the right margin: chart width 300, posX 290, width 76, margin 5 give
            // weight 33, bubble x 252 - 33 = 219 ending at 295, tip 38 + 33 = 71, and 219 + 71 =
            // 290.
            float weight = (posX + tempRect.width() / 2 - mChart.getWidth()) + xOffset;
            mCellX += weight;
            offset.x -= weight;
        }
        // Keeps the arrow tip at least cornerRadius from the left edge so it never sits on a
        // rounded corner; the upper bound keeps the arrow's right side clear of the right corner.
        mCellX = Math.max(Math.min(mCellX,tempRect.width() - cornerRadius - arrowWidth / 2),cornerRadius);

        getTooltipPath(tempRect, cornerRadius, cornerRadius, cornerRadius, cornerRadius, (int) mCellX);

        //文本起始的纵坐标
        float contentTop = textOffsets.top;
        if(tooltipPosition == TOOLTIP_POSITION_BOTTOM){
            // A bubble below the point has its arrow in the top arrowHeight pixels, so the text
            // starts under it.
            contentTop += arrowHeight;
        }
        int saveId = canvas.save();
        // After translating, path and text use the same 0,0 origin as tempRect.
        canvas.translate(offset.x, offset.y);
        canvas.drawPath(mTooltipPath, mTooltipPaint);
        //绘制文本居中
        float fontHeight = Utils.calcTextHeight(mTextPaint, "A");
        float lineHeight = Utils.getLineHeight(mTextPaint);
        // Baseline one capital height below contentTop, so the first line's letters start at the
        // top padding.
        canvas.drawText(xValue, textOffsets.left, contentTop+fontHeight, mTextPaint);
        canvas.drawText(yValue, textOffsets.left,
                contentTop+lineHeight+fontHeight+Utils.convertDpToPixel(2), mTextPaint);
        canvas.restoreToCount(saveId);
    }

    /*
     * 绘制矩形时的path，按顺时针方向绘制
     * 绘制的时候-> 左上 顶部 (三角形) 右上 右边(三角形) 右下 底部(三角形) 左下  左边(三角形)
     * 从顶部开始的顺时针圆角绘制矩形
     */
    private Path getTooltipPath(Rect rect,
                                float radiusTopLeft,
                                float radiusTopRight,
                                float radiusBottomRight,
                                float radiusBottomLeft,
                                int mCellX) {
        // Fills the single mTooltipPath, so the returned path is the same object draw paints;
        // reset clears the last outline.
        Path path = mTooltipPath;
        mTooltipPath.reset();
        if (radiusTopLeft < 0)
            radiusTopLeft = 0;

        if (radiusTopRight < 0)
            radiusTopRight = 0;

        if (radiusBottomLeft < 0)
            radiusBottomLeft = 0;

        if (radiusBottomRight < 0)
            radiusBottomRight = 0;


        //各方向三角形占用的高度
        int arrowRight = tooltipPosition == TOOLTIP_POSITION_RIGHT?arrowHeight:0;
        int arrowBottom = tooltipPosition == TOOLTIP_POSITION_BOTTOM?arrowHeight:0;
        int arrowLeft = tooltipPosition ==TOOLTIP_POSITION_LEFT?arrowHeight:0;
        int arrowTop = tooltipPosition ==TOOLTIP_POSITION_TOP?arrowHeight:0;
        //如果是底部三角形，这个高度需要自适应
        int top = rect.top+arrowBottom;
        int left = rect.left+arrowRight;
        int right = rect.right-arrowLeft;
        int bottom = rect.bottom-arrowTop;
        // A tip position of zero or less falls back to the body's middle; otherwise adding left
        // makes the offset absolute.
        if (mCellX <= 0) {
            mCellX = (right - left) / 2;
        } else {
            mCellX += left;
        }

        path.moveTo(left + radiusTopLeft, top); // 顶部起点位置

        if(tooltipPosition == TOOLTIP_POSITION_BOTTOM) {
            path.lineTo(mCellX - arrowWidth / 2.0f, top); // 顶部的三角形的左边
            path.lineTo(mCellX, rect.top); // 顶部三角形尖角
            path.lineTo(mCellX + arrowWidth / 2.0f, top); // 顶部的三角形的右边
        }
        //这里需要确认终点是否小于起点
        path.lineTo(right - radiusTopRight, top);
        // A quad curve with its control point on the corner rounds it; each corner below follows
        // this pattern.
        path.quadTo(right , top , // 控制点
                right, top + radiusTopRight); // 终点

        if(tooltipPosition == TOOLTIP_POSITION_LEFT) {
            path.lineTo(right, bottom / 2.0f - arrowWidth / 2.0f); // 中间右边三角形
            path.lineTo(rect.right, bottom / 2.0f); //三角形尖角
            path.lineTo(right, bottom / 2.0f + arrowWidth / 2.0f); //中间右边三角形的另一边
        }

        path.lineTo(right , bottom - radiusBottomRight);
        path.quadTo(right ,
                bottom ,
                right - radiusBottomRight ,
                bottom);

        // Pointer on the bottom edge for a bubble above the point, tip at rect.bottom.
        if(tooltipPosition == TOOLTIP_POSITION_TOP) {
            path.lineTo(mCellX + arrowWidth / 2.0f, bottom); //右边底部三角形
            path.lineTo(mCellX, rect.bottom); //底部三角形尖角
            path.lineTo(mCellX - arrowWidth / 2.0f, bottom); // 底部三角形另一边
        }
        path.lineTo(left + radiusBottomLeft , bottom);
        path.quadTo(left ,
                bottom ,
                left ,
                bottom - radiusBottomLeft);

        if(tooltipPosition == TOOLTIP_POSITION_RIGHT) {
            path.lineTo(left, bottom / 2.0f + arrowWidth / 2.0f); //上边左三角形
            path.lineTo(rect.left, bottom / 2.0f); //左边三角形尖角
            path.lineTo(left, bottom / 2.0f - arrowWidth / 2.0f); // 下边的左三角形
        }
        path.lineTo(
                left ,
                top + radiusTopLeft);
        path.quadTo(left ,
                top,
                left + radiusTopLeft,
                top);
        path.close();
        return path;
    }

    public void setXValue(String xValue) {
        this.xValue = xValue;
    }

    public void setYValue(String yValue) {
        this.yValue = yValue;
    }

    public void setValues(String xValue, String yValue){
        this.xValue = xValue;
        this.yValue = yValue;
    }
}
