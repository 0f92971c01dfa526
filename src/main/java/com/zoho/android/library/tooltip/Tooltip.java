/*
 * Shows a speech-bubble tooltip: a FrameLayout holding one content view, with a rounded outline
 * and an arrow drawn around it. In widget mode, show() adds the layout to the WindowManager as an
 * application-panel window next to an anchor view, and fades it in. When the layout gets its size,
 * onSizeChanged places the window against the anchor, sets content margins that leave room for the
 * arrow and shadow, and rebuilds the outline path. The offsets, tooltipPosition and mTooltipArrowX
 * fields link those steps, so they must run in that order. Back key, outside touches and
 * configuration changes trigger a fade-out and removal.
 */
package com.zoho.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * <This class is used for popup-window creation dynamically>
 */

public class Tooltip extends FrameLayout {

    /**
     * Side of the anchor the tooltip sits on; the arrow is drawn on the opposite edge of the
     * bubble, pointing back at the anchor.
     */
    private static final int TOOLTIP_POSITION_TOP = 1;

    private static final int TOOLTIP_POSITION_BOTTOM = 2;

    private static final int TOOLTIP_POSITION_LEFT = 3;

    private static final int TOOLTIP_POSITION_RIGHT = 4;

    /**
     * Widget mode lives in its own window through show(); view mode only recomputes margins and a
     * centred-arrow path on size changes.
     */
    private static final int TOOLTIP_TYPE_WIDGET = 10;

    private static final int TOOLTIP_TYPE_VIEW = 11;

    /**
     * Fade-out length in milliseconds for dismiss(); the fade-in in show() uses its own 50 ms.
     */
    private static final int ANIMATION_DURATION = 100;

    private View anchorView;

    private View mContentView;

    private Context mContext;

    private Paint mTooltipPaint;

    /**
     * Built once, lazily, by computeAndSetWindowFlags, and reused for every later show and
     * updateViewLayout call.
     */
    private WindowManager.LayoutParams mLayoutParams; //Window flags for POPUPWINDOW TYPE

    /**
     * Rebuilt on each size change; the same path feeds both the shadowed background shape and the
     * plain fill in onDraw.
     */
    private Path mTooltipPath; //Tooltip Drawing path information is stored here.

    private int tooltipPosition = TOOLTIP_POSITION_BOTTOM;

    /**
     * The four sizes below are pixels, converted from dp in init; setters take raw pixels.
     */
    private int arrowHeight = 0;//Tooltip Arrow height

    private int arrowWidth = 0;// Tooltip Arrow Width

    private int cornerRadius = 0;//Tooltip corner radius

    private int elevation = 0;//Tooltip Shadow elevation;

    private int bgColor = Color.WHITE;//Tooltip content background color

    private boolean isOutsideTouchable = false; //Properties of POPUPWINDOW TYPE

    /**
     * Visible display frame of the anchor's root window in screen pixels, refilled on each
     * position pass.
     */
    private Rect mWindowDisplayFrame = new Rect();

    /**
     * Anchor's screen location, made relative to the app root view by subtracting
     * mAppWindowPosition.
     */
    private int[] mAnchorPosition = new int[2];

    private int[] mAppWindowPosition = new int[2];

    private int mTooltipType = TOOLTIP_TYPE_WIDGET;

    /**
     * Arrow centre x measured from the bubble's left offset edge, not from the view's left edge;
     * computeTooltipPosition writes it, getTooltipPath adds it to leftPattern.
     */
    private int mTooltipArrowX = 0;

    /**
     * Set while the fade-out runs so repeated dismiss() calls don't start a second animation or
     * removal.
     */
    private boolean isTransitioningToDismiss = false;

    /**
     * Insets from the view bounds to the bubble outline; each side always includes the current
     * elevation so the shadow has room to render.
     */
    private Rect offsets=new Rect(0,0,0,0);

    private boolean isNeedShadow = true;

    /**
     * Minimum gap, in pixels, kept between the tooltip and the left and right window edges; 0
     * turns the rule off.
     */
    private int maxXOffset =0;

    /**
     * Every constructor funnels into init so the dp-based defaults are set however the view is
     * inflated or created.
     */
    public Tooltip(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Tooltip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Tooltip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Tooltip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Create method for ToolTip
     * which is used for static Instance
     * creation
     */
    public static Tooltip create(Context context) {
        return new Tooltip(context);
    }

    /**
     * A FrameLayout skips onDraw unless willNotDraw is cleared, and the no-elevation fill depends
     * on onDraw.
     */
    private void init(Context context) {
        this.mContext = context;
        setWillNotDraw(false);
        arrowHeight = dp2px(14);
        arrowWidth = dp2px(20);
        cornerRadius = dp2px(8);
        elevation = dp2px(4);
    }

    /**
     * Returns at once after the first call, so the offsets are reset to 4dp sides plus elevation
     * only on the first show. Offsets set before that are replaced; offsets set afterwards
     * persist. FLAG_WATCH_OUTSIDE_TOUCH is what delivers ACTION_OUTSIDE to onTouchEvent.
     * FLAG_NOT_FOCUSABLE is not set, so the window can take focus and receive the back key.
     */
    private void computeAndSetWindowFlags() {

        if (mLayoutParams != null) {
            return;
        }

        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.packageName = mContext.getPackageName();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // The window parameters double as this view's own layout params.
        setLayoutParams(mLayoutParams);

        setOffsets(dp2px(4),0,dp2px(4),0);

        // Keeps the window at least large enough for the arrow plus 60dp of body, and 100dp wide.
        setMinimumHeight(arrowHeight+dp2px(60));

        setMinimumWidth(dp2px(100));
    }

    /**
     * Method to set offset dynamically,
     * this method can be used to adjust
     * the tooltip perfectly
     */

    public void setOffsets(int left, int top, int right, int bottom) {
        // Elevation is folded into every side. With elevation 8px, setOffsets(8, 0, 8, 0) gives
        // left 16, top 8, right 16, bottom 8.
        offsets.left=elevation+left;
        offsets.top=elevation+top;
        offsets.right=elevation+right;
        offsets.bottom=elevation+bottom;
    }

    /**
     * Shifts all four insets by the same signed amount; setTooltipElevation uses it to swap one
     * elevation for another.
     */
    private void changeOffsets(int change) {
        offsets.left+=change;
        offsets.top+=change;
        offsets.right+=change;
        offsets.bottom+=change;
    }

    /**
     * tooltip elevation can be changed based on the device
     * to set he height of the tooltip in Y-axis
     */

    public void setTooltipElevation(int elevation) {
        // Removing the old elevation before adding the new one keeps the caller's own part of each
        // inset. Left 16 with elevation 8 becomes 16 − 8 + 4 = 12 for elevation 4. Takes effect at
        // the next path computation.
        changeOffsets(-this.elevation);
        this.elevation = elevation;
        changeOffsets(this.elevation);
    }

    /**
     * Method used to set tooltip corner radius,
     * both content view and Arrow will be affected
     */

    public void setCornerRadius(int cornerRadius) {
        // Used for all four corners and for the arrow clamp in computeTooltipPosition; nothing is
        // redrawn until the next size change.
        this.cornerRadius = cornerRadius;
    }

    /**
     * Tooltip shadow will be rendered based on this method
     */

    private void setShadow() {
        // With no elevation the background is cleared, and onDraw paints the path instead.
        if (elevation <= 0) {

            ViewCompat.setBackground(this, null);
            return;
        }

        ShapeDrawable shapeDrawable = new ShapeDrawable();

        shapeDrawable.getPaint().setColor(bgColor);
        // The shadow blur equals the elevation, and it drops by a fifth of it: elevation 8 gives a
        // 1.6px downward offset.
        shapeDrawable.getPaint().setShadowLayer(elevation, 0, (float) (elevation * 0.2), Color.parseColor("#c0999999"));

        // A shadow layer on a non-text paint renders only in software, hence the software layer
        // type for this view.
        setLayerType(LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());

        // A fresh shape wraps the path just built, because the shape keeps a reference to the path
        // it was given.
        TooltipShape tooltipShape = new TooltipShape(mTooltipPath);
        shapeDrawable.setShape(tooltipShape);

        ViewCompat.setBackground(this, new LayerDrawable(new Drawable[]{shapeDrawable}));
    }

    /**
     * Setting tooltip message using this method
     * string is of input type
     * And this acts as default view for TOOLTIP
     */

    public com.zoho.android.library.tooltip.Tooltip withMessage(String msg) {

        // Replaces any earlier content with a black 15sp TextView and 15dp padding; it is attached
        // only by the next show() that finds it without a parent. Returns this for chaining.
        TextView textView = new TextView(mContext);

        textView.setText(msg);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setPadding(dp2px(15), dp2px(15), dp2px(15), dp2px(15));
        mContentView = textView;
        return this;
    }

    /**
     * Method to set tooltip content view
     * content view background color can be set
     * through this method, to set text color for
     * default view,  change the default "TextView"
     * view of TOOLTIP
     */

    public void setTooltipColor(int bgColor) {
        // Read by both the shadow drawable and the onDraw paint, so it applies at the next path
        // rebuild or draw.
        this.bgColor = bgColor;
    }

    /**
     * This method is used to set arrow height and
     * width
     */

    public void setTooltipArrowParams(int arrowWidth, int arrowHeight) {
        // Negative sizes are clamped to 0, which removes the arrow from the margins and outline.
        this.arrowWidth = arrowWidth < 0 ? 0 : arrowWidth;
        this.arrowHeight = arrowHeight < 0 ? 0 : arrowHeight;
    }

    /**
     * This method is used to set the type for TOOLTIP
     * if type is not valid exception will be thrown
     */

    public void setTooltipType(int toolTipType) {
        // Only the two type constants are accepted; any other value throws
        // IllegalArgumentException.
        switch (toolTipType) {
            case TOOLTIP_TYPE_WIDGET:
            case TOOLTIP_TYPE_VIEW:

                mTooltipType = toolTipType;
                break;
            default:

                throw new IllegalArgumentException(" Tooltip type not valid ");
        }


    }

    /**
     * Silently does nothing without an anchor or content, or while already showing. The window
     * params must exist before any position pass, hence computeAndSetWindowFlags first. On a first
     * show the size is still zero, so positioning waits for onSizeChanged. A reused instance that
     * already has a size is positioned here, before the window is added.
     */
    public void show(View anchorView) {

        if (mTooltipType != TOOLTIP_TYPE_WIDGET) {
            throw new UnsupportedOperationException("tooltip.show() should be while using it as widget ");
        }

        if (anchorView == null || mContentView == null || isShowing()) {
            return;
        }

        computeAndSetWindowFlags();

        this.anchorView = anchorView;

        // Content is attached only when it has no parent; removeAllViews keeps the layout to that
        // single child.
        if (mContentView.getParent() == null) {

            removeAllViews();
            addView(mContentView);
        }

        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        if (getWidth() > 0 && getHeight() > 0) {

            computeTooltipPosition(anchorView, mLayoutParams);
            setMarginForContainer(mContentView);
            computeTooltipPath(getWidth(), getHeight(), mTooltipArrowX);
        }

        // Starts semi-transparent, and after the first layout pass animates to opaque. This also
        // undoes the alpha 0 that dismiss() leaves behind.
        setAlpha(0.7f);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the fade-in runs once per show; the removal
                // method name differs before Jelly Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                animate().alpha(1.0f).setDuration(50).start();
            }
        });

        windowManager.addView(this, mLayoutParams);
    }

    /**
     * Centres the tooltip horizontally on the anchor, then clamps it inside the visible frame and
     * moves the arrow by the same amount so it still points at the anchor. Worked case: width 400,
     * side offsets 16, radius 16 and arrow width 40 give arrowOffset 44, maxArrowOffset 324 and
     * arrowX 184. An anchor centred at 70 gives x = −130, which clamps to 0, so arrowX = 54; then
     * 16 + 54 = 70, back on the anchor.
     */
    private void computeTooltipPosition(View anchorView, WindowManager.LayoutParams mLayoutParams) {

        View mRootView = getAppRootView(anchorView);
        if (mRootView == null) {
            return;
        }

        // With TOP|LEFT gravity, x and y are plain pixel offsets, relative to the app root view
        // because its screen location was subtracted.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mRootView.getWindowVisibleDisplayFrame(mWindowDisplayFrame);

        // Correction for displayFrame that may not reset the corner coordinates to zero.
        if (mWindowDisplayFrame.left < 0 && mWindowDisplayFrame.top < 0) {
            Resources rs = mContext.getResources();
            int statusBarHeight = 0;
            int resourceId = rs.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                statusBarHeight = rs.getDimensionPixelSize(resourceId);
            }
            DisplayMetrics metrics = rs.getDisplayMetrics();
            mWindowDisplayFrame.set(0, statusBarHeight, metrics.widthPixels, metrics.heightPixels);
        }

        mRootView.getLocationOnScreen(mAppWindowPosition);
        anchorView.getLocationOnScreen(mAnchorPosition);
        mAnchorPosition[0] -= mAppWindowPosition[0];
        mAnchorPosition[1] -= mAppWindowPosition[1];

        int tooltipHeight = getMeasuredHeight();
        int tooltipWidth = getMeasuredWidth();

        // One and a half corner radii plus half the arrow is the closest the arrow centre may get
        // to either bubble edge, keeping it off the rounded corners.
        int arrowOffset = (int) (cornerRadius * 1.5) + arrowWidth / 2;
        int maxArrowOffset = tooltipWidth - offsets.left - offsets.right - arrowOffset;

        mTooltipArrowX = (tooltipWidth - offsets.left - offsets.right) / 2;

        int anchorViewCenterXOnScreen = mAnchorPosition[0] + anchorView.getMeasuredWidth() / 2;

        mLayoutParams.x = anchorViewCenterXOnScreen - tooltipWidth / 2;

        // Distance between the visible frame's left edge and the app window's left edge, used as
        // the left limit in app-window coordinates.
        int windowFrameLeft = Math.abs(mWindowDisplayFrame.left - mAppWindowPosition[0]);

        if (mLayoutParams.x < windowFrameLeft) {

            mTooltipArrowX = mTooltipArrowX - Math.abs(mLayoutParams.x - windowFrameLeft);
            mLayoutParams.x = windowFrameLeft;
        } else if (mLayoutParams.x + tooltipWidth > mWindowDisplayFrame.right - mWindowDisplayFrame.left + windowFrameLeft) {

            mTooltipArrowX += mWindowDisplayFrame.left + mLayoutParams.x + tooltipWidth - windowFrameLeft - mWindowDisplayFrame.right;
            mLayoutParams.x = mWindowDisplayFrame.right - mWindowDisplayFrame.left + windowFrameLeft - tooltipWidth;
        }
        // Applies only when the frame fits the tooltip plus both margins, and only if the anchor
        // centre, less arrowOffset and the inset, still lies beyond the margin. Example: margin 30
        // and anchor centre 150 give x = −50, clamped to 0 with arrowX 134. Since 150 − 44 − 16 =
        // 90 > 30, x becomes 30 and arrowX 104; 30 + 16 + 104 = 150.
        if(maxXOffset>0)
        {
            if(mWindowDisplayFrame.right - mWindowDisplayFrame.left >= maxXOffset*2+tooltipWidth) {
                int rightMaxPos=mWindowDisplayFrame.right - mWindowDisplayFrame.left + windowFrameLeft-maxXOffset-tooltipWidth;
                if(mLayoutParams.x<maxXOffset+windowFrameLeft && anchorViewCenterXOnScreen-arrowOffset-offsets.left>maxXOffset+windowFrameLeft) {
                    int diff = maxXOffset - mLayoutParams.x + windowFrameLeft;
                    mLayoutParams.x = windowFrameLeft + maxXOffset;
                    mTooltipArrowX=mTooltipArrowX-diff;
                } else if(mLayoutParams.x>rightMaxPos && anchorViewCenterXOnScreen+arrowOffset+offsets.right<=windowFrameLeft + mWindowDisplayFrame.right - mWindowDisplayFrame.left-maxXOffset)
                {
                    int diff=mLayoutParams.x-rightMaxPos;
                    mLayoutParams.x = rightMaxPos;
                    mTooltipArrowX=mTooltipArrowX+diff;
                }
            }
        }
        // Final clamp keeps the arrow between arrowOffset and maxArrowOffset even when the anchor
        // is beyond that reach.
        if (mTooltipArrowX < arrowOffset) {
            mTooltipArrowX = arrowOffset;
        } else if (mTooltipArrowX > maxArrowOffset) {
            mTooltipArrowX = maxArrowOffset;
        }

        // Goes above the anchor when the anchor bottom plus the tooltip height reaches the frame's
        // height; otherwise below it.
        if (mAnchorPosition[1] + anchorView.getMeasuredHeight() + tooltipHeight >= mWindowDisplayFrame.bottom - mWindowDisplayFrame.top) {
            mLayoutParams.y = mAnchorPosition[1] - tooltipHeight;
            tooltipPosition = TOOLTIP_POSITION_TOP;
        } else {
            mLayoutParams.y = mAnchorPosition[1] + anchorView.getMeasuredHeight();
            tooltipPosition = TOOLTIP_POSITION_BOTTOM;
        }
    }

    /**
     * Fades out over ANIMATION_DURATION and removes the window when the animation ends. The parent
     * is checked again because the view may already have been detached by then.
     */
    public void dismiss() {
        if (!isShowing() || isTransitioningToDismiss) {
            return;
        }

        isTransitioningToDismiss = true;

        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        animate().alpha(0.0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                isTransitioningToDismiss = false;
                if (getParent() != null) {

                    windowManager.removeViewImmediate(Tooltip.this);
                }
            }
        })
                .start();
    }

    /**
     * A view added through the WindowManager has a parent while attached and none after removal,
     * so this also reports the fade-out as still showing.
     */
    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Uses the system display density rather than this context's, truncating: at density 2.75,
     * 14dp becomes 38.5 and then 38.
     */
    private static int dp2px(float dp) {

        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The outline rectangle is the view bounds inset by offsets. The background is rebuilt
     * afterwards because the shadow shape holds the old path.
     */
    private void computeTooltipPath(int width, int height, int tooltipArrowX) {

        mTooltipPath = getTooltipPath(new RectF(offsets.left, offsets.top, width - offsets.right, height - offsets.bottom),
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, tooltipArrowX);

        setShadow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // Positioning must come before the margins, because the margins depend on the
        // tooltipPosition it picks. The window is then moved to the new x and y, and the path uses
        // the arrow x just computed.
        if (mTooltipType == TOOLTIP_TYPE_WIDGET) {

            computeTooltipPosition(anchorView, mLayoutParams);
            setMarginForContainer(mContentView);

            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(this, mLayoutParams);

            computeTooltipPath(w, h, mTooltipArrowX);
        } else if (mTooltipType == TOOLTIP_TYPE_VIEW) {

            setMarginForContainer(mContentView);
            // Passing −1 makes getTooltipPath fall back to half the bubble width for the arrow.
            computeTooltipPath(w, h, -1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // With elevation the background drawable already paints the bubble, so the fill here is
        // skipped; it is also skipped before any path exists.
        if (elevation > 0 || mTooltipPath == null) {

            return;
        }

        checkAndInitTooltipPaint();
        canvas.drawPath(mTooltipPath, mTooltipPaint);
    }

    private void checkAndInitTooltipPaint() {

        // The paint is created once, but its colour is refreshed every draw so setTooltipColor
        // shows up on the next frame.
        if (mTooltipPaint == null) {

            mTooltipPaint = new Paint();
            mTooltipPaint.setAntiAlias(true);
        }

        mTooltipPaint.setStyle(Paint.Style.FILL);
        mTooltipPaint.setColor(bgColor);
    }

    private void setMarginForContainer(View contentView) {

        // The cast relies on the FrameLayout params the content gets from addView, which are
        // margin params.
        MarginLayoutParams layoutParams = (MarginLayoutParams) contentView.getLayoutParams();

        // Each side gets its inset, plus the arrow height on the arrow's side. Below the anchor
        // (BOTTOM), with top inset 8 and arrow 28, the top margin is 36.
        layoutParams.setMargins(offsets.left + (tooltipPosition == TOOLTIP_POSITION_RIGHT ? arrowHeight : 0),
                offsets.top + (tooltipPosition == TOOLTIP_POSITION_BOTTOM ? arrowHeight : 0),
                offsets.right + (tooltipPosition == TOOLTIP_POSITION_LEFT ? arrowHeight : 0),
                offsets.bottom + (tooltipPosition == TOOLTIP_POSITION_TOP ? arrowHeight : 0));
    }

    /**
     * Traces the outline clockwise from the top-left corner. The body is rectF shrunk by the arrow
     * height on the arrow side, and the arrow tip reaches rectF's own edge. Corners are quadratic
     * curves using the corner point as control, and the tip is softened by a 2dp curve.
     */
    private Path getTooltipPath(RectF rectF, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius, int tooltipArrowX) {

        Path path = new Path();
        int curve = dp2px(2);

        // Negative radii are clamped to zero, giving square corners.
        if (topLeftRadius < 0) {
            topLeftRadius = 0;
        }
        if (topRightRadius < 0) {
            topRightRadius = 0;
        }
        if (bottomLeftRadius < 0) {
            bottomLeftRadius = 0;
        }
        if (bottomRightRadius < 0) {
            bottomRightRadius = 0;
        }

        int leftDelta = (tooltipPosition == TOOLTIP_POSITION_RIGHT ? arrowHeight : 0);
        int topDelta = (tooltipPosition == TOOLTIP_POSITION_BOTTOM ? arrowHeight : 0);
        int rightDelta = (tooltipPosition == TOOLTIP_POSITION_LEFT ? arrowHeight : 0);
        int bottomDelta = (tooltipPosition == TOOLTIP_POSITION_TOP ? arrowHeight : 0);

        /*Content layout borders*/
        float leftPattern = leftDelta + rectF.left;
        float topPattern = topDelta + rectF.top;
        float rightPattern = rectF.right - rightDelta;
        float bottomPattern = rectF.bottom - bottomDelta;

        // A positive arrow x is measured from the body's left edge; zero or below falls back to
        // half the body width.
        float tooltipArrowXPos = tooltipArrowX > 0 ? (leftPattern + tooltipArrowX) : ((rightPattern - leftPattern) / 2);

        /*Start drawing*/
        path.moveTo(leftPattern + topLeftRadius, topPattern);

        // A tooltip below the anchor gets its arrow on the top edge, pointing up toward the
        // anchor.
        if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) {

            path.lineTo(tooltipArrowXPos - arrowWidth / 2, topPattern);
            path.lineTo(tooltipArrowXPos - curve, rectF.top + curve);
            path.quadTo(tooltipArrowXPos, rectF.top, tooltipArrowXPos + curve, rectF.top + curve);
            path.lineTo(tooltipArrowXPos + arrowWidth / 2, topPattern);
        }

        /*Move pointer for the top right Corner*/
        path.lineTo(rightPattern - topRightRadius, topPattern);
        path.quadTo(rightPattern, topPattern, rightPattern, topPattern + topRightRadius);

        // Side arrows are centred at y = bottomPattern / 2, spanning arrowWidth vertically.
        if (tooltipPosition == TOOLTIP_POSITION_LEFT) {

            path.lineTo(rightPattern, (bottomPattern / 2 - arrowWidth / 2));
            path.lineTo(rectF.right, bottomPattern / 2);
            path.lineTo(rightPattern, bottomPattern / 2 + arrowWidth / 2);
        }

        path.lineTo(rightPattern, bottomPattern - bottomRightRadius);
        path.quadTo(rightPattern, bottomPattern, rightPattern - bottomRightRadius, bottomPattern);

        // A tooltip above the anchor gets its arrow on the bottom edge, drawn right to left to
        // keep the clockwise order.
        if (tooltipPosition == TOOLTIP_POSITION_TOP) {
            path.lineTo(tooltipArrowXPos + arrowWidth / 2, bottomPattern);
            path.lineTo(tooltipArrowXPos + curve, rectF.bottom - curve);
            path.quadTo(tooltipArrowXPos, rectF.bottom, tooltipArrowXPos - curve, rectF.bottom - curve);
            path.lineTo(tooltipArrowXPos - arrowWidth / 2, bottomPattern);
        }

        path.lineTo(leftPattern + bottomLeftRadius, bottomPattern);
        path.quadTo(leftPattern, bottomPattern, leftPattern, bottomPattern - bottomLeftRadius);

        if (tooltipPosition == TOOLTIP_POSITION_RIGHT) {
            path.lineTo(leftPattern, bottomPattern / 2 + arrowWidth / 2);
            path.lineTo(rectF.left, bottomPattern / 2);
            path.lineTo(leftPattern, bottomPattern / 2 - arrowWidth / 2);
        }

        path.lineTo(leftPattern, topPattern + topLeftRadius);
        path.quadTo(leftPattern, topPattern, leftPattern + topLeftRadius, topPattern);
        path.close();

        return path;
    }

    /**
     * Uses the anchor's own root when its window is a plain application window. Otherwise it
     * unwraps the context chain to the first Activity and uses its decor view, and falls back to
     * the root view when no Activity is found.
     */
    private View getAppRootView(@NonNull View anchorView) {

        View rootView = anchorView.getRootView();
        ViewGroup.LayoutParams param = rootView.getLayoutParams();

        if (param instanceof WindowManager.LayoutParams) {

            WindowManager.LayoutParams windowManagerParams = (WindowManager.LayoutParams) param;
            if (windowManagerParams.type == WindowManager.LayoutParams.TYPE_APPLICATION) {

                return rootView;
            }
        }

        Context context = anchorView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return rootView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on the first down, and dismisses only on a matching, uncancelled up.
        // Other keys pass through unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state == null) {
                return super.dispatchKeyEvent(event);
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                state.startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event) && !event.isCanceled()) {
                dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A down event outside the view's bounds, or an ACTION_OUTSIDE delivered by
        // FLAG_WATCH_OUTSIDE_TOUCH, closes the tooltip; touches inside go to the normal handling.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
            dismiss();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Same system density that dp2px multiplies by.
     */
    public float getDeviceScale()
    {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes on rotation or other configuration changes, since the stored position belongs to
        // the old screen geometry.
        dismiss();
    }

    /**
     * Currently leaves the content unchanged and
     * returns this tooltip.
     */
    public com.zoho.android.library.tooltip.Tooltip withCustomView(View view) {

        return this;
    }

    /**
     * Draws the fixed path it was given and ignores the size the drawable assigns to the shape; a
     * null path draws nothing.
     */
    private static class TooltipShape extends Shape {
        private Path tooltipPath;

        public TooltipShape(Path tooltipPath) {
            this.tooltipPath = tooltipPath;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            if (tooltipPath != null) {
                canvas.drawPath(tooltipPath, paint);

            }
        }
    }
    /**
     * Read at the next position pass; zero or a negative value leaves the margin rule off.
     */
    public void setMaxXOffset(int maxXOffset) {
            this.maxXOffset=maxXOffset;
    }
    public int getMaxXOffset() {
       return maxXOffset;
    }
}
