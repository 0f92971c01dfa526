/*
 * Draws a pie data set as a funnel of stacked layers, drawn bottom-up from the last entry.
 * drawDataSet fits a square area into the content rect and builds each layer as a straight column
 * below a waist height and a 30-degree widening trapezoid above it, closed with flattened
 * half-ellipses for a 3D look. Layer heights come from the chart's percentage array. The legend's
 * horizontal alignment decides where the funnel and its value labels sit, and the first highlight
 * from setHighlights is shaded in place. The outer bounds end up in funnelRect, exposed through
 * getFunnelRect.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FunnelChartRenderer extends DataRenderer {

    /**
     * Tilt angle in degrees; an ellipse's half minor axis is sin 7° ≈ 0.122 times half the layer
     * width.
     */
    private static final double INCLINED_ANGLE = 7.0;
    private static final int DATA_LINE_COLOR = Color.parseColor("#cdcdcd");
    private static final int HIGHLIGHT_LAYER_COLOR = Color.parseColor("#30000000");

    private Path mPathBuffer = new Path();

    private FunnelChart mChart;

    private Highlight[] mIndicesToHighlight;

    private RectF tempRect = new RectF();
    private RectF funnelRect = new RectF();
    /**
     * Gap between funnel area and labels, 10dp converted to pixels in the constructor.
     */
    private float minOffset = 10;

    public FunnelChartRenderer(FunnelChart chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {

        super(animator, viewPortHandler);
        this.mChart = chart;
        mValuePaint.setTextAlign(Paint.Align.LEFT);
        minOffset = Utils.convertDpToPixel(minOffset);
    }

    @Override
    public void initBuffers() {
        //不需要任何内存区域
    }

    @Override
    public void drawData(Canvas c) {
        mViewPortHandler.getChartWidth();
        mViewPortHandler.getChartHeight();
        for (IPieDataSet set : mChart.getData().getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() <= 0)
                continue;
            drawDataSet(c, set);
        }
    }

    private void drawDataSet(Canvas c, IDataSet mData) {

        int entryCount = mData.getEntryCount();
        if (entryCount < 1) {
            return;
        }

        mAnimator.getPhaseY();

        MPPointF center = mViewPortHandler.getContentCenter();
        RectF contentRect = mViewPortHandler.getContentRect();
        //绘图区域的高和宽
        int chartHeight = (int) (contentRect.bottom - contentRect.top);
        int chartWidth = (int) (contentRect.right - contentRect.left);
        //剪掉收缩面积的宽度，得出漏斗区域的像素尺寸
        int columnBottomBaseWidth = Math.min(chartHeight, chartWidth - (int) (chartWidth * 0.25));

        //腰部距离最底部的高度
        int columnWaistHeight = columnBottomBaseWidth / 3;
        //当前层底边的宽度，从最底部开始逐层变宽
        int columnWidth = Math.min(columnBottomBaseWidth, columnBottomBaseWidth) / 4;
        //漏斗最底部的y坐标
        int bottomElementTopY = (int) (contentRect.bottom - ((contentRect.bottom - contentRect.top) - columnBottomBaseWidth) / 2.0f);
        //最底部矩形左边x坐标
        int columnLeftX = (int) (center.x - columnWidth / 2);

        mValuePaint.setTextSize(Utils.convertDpToPixel(9.0f));
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.LEFT);
        //根据文字的对其方式调整labelOffset
        int labelOffset;
        //图例水平方向在右侧时，漏斗放在右侧，文字放在左侧
        if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            mValuePaint.setTextAlign(Paint.Align.RIGHT);
            //文字右对齐
            labelOffset = (int) (contentRect.right - columnBottomBaseWidth - minOffset);
            //漏斗的左边x坐标
            columnLeftX = (int) (contentRect.right - columnBottomBaseWidth / 2 - minOffset - columnWidth / 2);
        } else if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            //左侧
            columnLeftX = (int) (contentRect.left + columnBottomBaseWidth / 2 - minOffset - columnWidth / 2);
            //左对齐
            labelOffset = (int) (contentRect.left + columnBottomBaseWidth + minOffset);
        } else {
            // No side legend: funnel stays centred and values start minOffset past the square's
            // right side.
            labelOffset = (int) (center.x + (columnBottomBaseWidth / 2) + minOffset);
        }
        //各层高度所占的比例
        float[] yValuePercent = mChart.getPercentHeightOfData();

        // Bottom of the bounds; the lines below split the height: a 75px base gives ellipseb ≈
        // 4.6, layer share 300 - 4.6 - 18.3 ≈ 277, and drawing starts 2·ellipseb up so the lowest
        // half-ellipse fits.
        funnelRect.bottom = bottomElementTopY;
        //最底部椭圆的短轴的一半
        float ellipseb = (float) (Math.sin(Math.PI / (180 / INCLINED_ANGLE)) * columnWidth / 2.0);
        //计算矩形的高减去上下两个椭圆的后的高度
        int heightofElement = (int) (columnBottomBaseWidth - ellipseb - (float) (Math.sin(Math.PI / (180 / INCLINED_ANGLE)) *
                columnBottomBaseWidth / 2.0));
        //当前层底部的y坐标
        int curBaseY = (int) (bottomElementTopY - 2 * ellipseb);
        // Layer to shade: the first highlight's x as entry index, -1 when nothing is highlighted.
        int highLightKey = mIndicesToHighlight != null && mIndicesToHighlight.length >= 1 ? (int) mIndicesToHighlight[0].getX() : -1;

        // Height used by lower layers, compared with the waist to pick each layer's shape.
        int topHeight = 0;
        //从底部开始画，遍历层级顺序和值的顺序是反序
        for (int j = entryCount - 1; j >= 0; j--) {
            mChart.needsHighlight(j);
            //当前层级的高度
            int currentHeight = (int) (yValuePercent[j] * heightofElement);
            Entry e = mData.getEntryForIndex(j);
            float val = e.getY();
            // Zero values draw nothing and add no height.
            if (Math.abs(val) <= Utils.FLOAT_EPSILON) {
                continue;
            }
            mRenderPaint.setColor(mData.getColor(j));
            // Set to fill on every pass because the value lines below leave the paint in stroke
            // style.
            mRenderPaint.setStyle(Paint.Style.FILL);
            mPathBuffer.reset();
            //左右倾斜的值
            int inclinedX;
            //矩形部分
            if (topHeight + currentHeight <= columnWaistHeight) {
                tempRect.left = columnLeftX;
                tempRect.right = columnLeftX + columnWidth;
                tempRect.top = curBaseY - ellipseb;
                tempRect.bottom = curBaseY + ellipseb;
                mPathBuffer.addRect(columnLeftX, curBaseY - currentHeight, columnLeftX + columnWidth, curBaseY, Path.Direction.CW);
                mPathBuffer.addArc(tempRect, 0, 180);
                inclinedX = 0;
            } else {
                //从底部开始画
                mPathBuffer.moveTo(columnLeftX, curBaseY);

                // Crossing the waist: straight sides up to it, then 30-degree sides; topHeight 80,
                // height 60, waist 100 give 20 straight, 40 slanted, inclinedX = 40·tan 30° ≈ 23.
                if (topHeight < columnWaistHeight) {
                    //底部的腰部
                    int currentWaistHeight = columnWaistHeight - topHeight;

                    //中间高度的梯形
                    int currentTrapezoidHeight = currentHeight - currentWaistHeight;
                    //按30度倾斜
                    inclinedX = (int) (currentTrapezoidHeight * Math.tan(0.5235987755982988));
                    //这里要纠正一下x和y轴的坐标
                    mPathBuffer.rLineTo(0, (float) -currentWaistHeight);
                    mPathBuffer.rLineTo(-inclinedX, currentWaistHeight - currentHeight);

                    mPathBuffer.rLineTo(columnWidth + 2 * inclinedX, 0);
                    mPathBuffer.rLineTo(-inclinedX, currentTrapezoidHeight);
                    mPathBuffer.lineTo(columnLeftX + columnWidth, curBaseY);


                    tempRect.left = columnLeftX;
                    tempRect.right = tempRect.left + columnWidth;
                    tempRect.top = curBaseY - ellipseb;
                    tempRect.bottom = curBaseY + ellipseb;
                    mPathBuffer.addArc(tempRect, 0, 180);
                    // The next layer starts from this layer's wider top.
                    columnLeftX = columnLeftX - inclinedX;
                    columnWidth = columnWidth + 2 * inclinedX;
                } else {
                    //按30度倾斜
                    inclinedX = (int) (currentHeight * Math.tan(0.5235987755982988));
                    //这里要纠正一下x和y轴的坐标
                    mPathBuffer.rLineTo(-inclinedX, (float) -currentHeight);

                    mPathBuffer.rLineTo(columnWidth + 2 * inclinedX, 0);
                    mPathBuffer.rLineTo(-inclinedX, currentHeight);
                    tempRect.left = columnLeftX;
                    tempRect.right = columnLeftX + columnWidth;
                    tempRect.top = curBaseY - ellipseb;
                    tempRect.bottom = curBaseY + ellipseb;
                    mPathBuffer.addArc(tempRect, 0, 180);
                    columnLeftX = columnLeftX - inclinedX;
                    columnWidth = columnWidth + 2 * inclinedX;
                }
            }
            // curBaseY moves to this layer's top; the top ellipse is sized for the widened width
            // and its upper half closes the outline.
            curBaseY = curBaseY - currentHeight;
            ellipseb = (float) (Math.sin(Math.PI / (180 / INCLINED_ANGLE)) * columnWidth / 2.0);
            tempRect.left = columnLeftX;
            tempRect.right = columnLeftX + columnWidth;
            tempRect.top = curBaseY - ellipseb;
            tempRect.bottom = curBaseY + ellipseb;
            //把椭圆半圆的路径补全
            mPathBuffer.addArc(tempRect, 180, 180);
            mPathBuffer.close();
            c.drawPath(mPathBuffer, mRenderPaint);
            // The overlay repaints the same path inside save/restore so the scale leaves later
            // layers untouched.
            if (highLightKey == j) {
                c.save();
                // Scaling around the layer's horizontal centre stretches x by 1.2 symmetrically,
                // so the overlay stays centred on the layer.
                c.scale(1.2f, 1.0f, tempRect.centerX(), 0f);
                mRenderPaint.setColor(HIGHLIGHT_LAYER_COLOR);
                c.drawPath(mPathBuffer, mRenderPaint);
                c.restore();
            }
            if (mChart.canDrawValues()) {
                //绘制指示线和数值
                mRenderPaint.setColor(DATA_LINE_COLOR);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.6f));
                //根据文字的对其方式来说先画直线添加label
                if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                    // From about the middle of the left slanted side at mid-height (curBaseY is
                    // now the layer top) to the label column.
                    c.drawLine(tempRect.left + inclinedX / 2, curBaseY + currentHeight / 2,
                            labelOffset, curBaseY + currentHeight / 2, mRenderPaint);
                    //在画文字
                    String valueText = String.valueOf(e.getY());
                    // Text ends 5dp before labelOffset, baseline 3dp below the line.
                    c.drawText(valueText, labelOffset - Utils.convertDpToPixel(5),
                            curBaseY + currentHeight / 2 + Utils.convertDpToPixel(3), mValuePaint);
                } else {
                    c.drawLine(tempRect.right - inclinedX / 2, curBaseY + currentHeight / 2,
                            labelOffset, curBaseY + currentHeight / 2, mRenderPaint);
                    //在画文字
                    String valueText = String.valueOf(e.getY());
                    c.drawText(valueText, labelOffset + Utils.convertDpToPixel(5),
                            curBaseY + currentHeight / 2 + Utils.convertDpToPixel(3), mValuePaint);
                }
            }
            // Only drawn layers advance topHeight, which drives the next waist test.
            topHeight += currentHeight;
        }

        // curBaseY, columnLeftX and columnWidth now describe the top edge of the highest drawn
        // layer.
        if (mData.getEntryCount() > 0) {
            //最后再画个最顶部一个
            ellipseb = (float) (Math.sin(Math.PI / (180 / INCLINED_ANGLE)) * columnWidth / 2.0);
            //在画一个描述
            mValuePaint.setTextSize(Utils.convertDpToPixel(11.0f));
            mValuePaint.setColor(Color.BLACK);
            //在画文字
            if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                c.drawText(mChart.getLabelName(), labelOffset - Utils.convertDpToPixel(5),
                        curBaseY - ellipseb + Utils.convertDpToPixel(5), mValuePaint);
            } else {
                c.drawText(mChart.getLabelName(), labelOffset + Utils.convertDpToPixel(5),
                        curBaseY - ellipseb + Utils.convertDpToPixel(5), mValuePaint);
            }

            // Bounds span the top layer's width from its ellipse's upper edge; the bottom was set
            // before the loop.
            funnelRect.left = columnLeftX;
            funnelRect.right = columnLeftX + columnWidth;
            funnelRect.top = curBaseY - ellipseb;
            tempRect.left = columnLeftX;
            tempRect.right = funnelRect.right;
            tempRect.top = funnelRect.top;
            tempRect.bottom = curBaseY + ellipseb;

            //设置画笔颜色为透明黑色
            mRenderPaint.setColor(Color.parseColor("#17000000"));
            // A translucent fill over the whole top ellipse shades the funnel's mouth.
            mRenderPaint.setStyle(Paint.Style.FILL);
            //绘制顶部阴影
            c.drawOval(tempRect, mRenderPaint);
        }
        // center comes from the MPPointF pool and is returned for reuse.
        MPPointF.recycleInstance(center);
    }

    @Override
    public void drawValues(Canvas c) {
        //这里画值忽略掉，我们不需要values数据
    }

    @Override
    public void drawExtras(Canvas c) {
        //漏斗图不需要额外的绘制
    }

    /**
     * 计算扇区间距，空间不足时自动取消间距
     */
    protected float getSliceSpace(IPieDataSet dataSet) {

        if (!dataSet.isAutomaticallyDisableSliceSpacingEnabled())
            return dataSet.getSliceSpace();

        // Spacing as a fraction of the smallest content side against twice the minimum's share of
        // the sum: 2 on a 200px side gives 0.01, a minimum 1 of 100 gives 0.02, so spacing 2 is
        // kept; a larger ratio gives 0.
        float spaceSizePx = dataSet.getSliceSpace() / mViewPortHandler.getSmallestContentExtension();
        float minValuePx = dataSet.getYMin() / mChart.getData().getYValueSum() * 2.f;

        return spaceSizePx > minValuePx
                ? 0.f
                : dataSet.getSliceSpace();
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }

    /**
     * Updated by each drawDataSet pass; all zeros before the first draw.
     */
    public RectF getFunnelRect() {
        return funnelRect;
    }

    public void setHighlights(Highlight[] highlights) {
        this.mIndicesToHighlight = highlights;
    }
}
