/*
 * A ScrollView that can clip its content to rounded corners, hold back touch interception while a
 * listener reports add-event mode, let a listener draw on top of the drawn children, and cap
 * vertical scrolling at the scaled height of its first child. setCornerRadius and onSizeChanged
 * both run initCorners, which sets up an outline clip on API 21 and later, or builds an inverse
 * path mask on older versions that draw then erases through. The scroll cap is applied in both
 * scrollTo and onOverScrolled, and only after setNeedToHandleScaleOnScroll(true). It expects a
 * first child with FrameLayout.LayoutParams.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class CustomScrollView extends ScrollView{

    /**
     * Corner radius in pixels; zero or less means no rounding, and on API 21+ initCorners then
     * falls back to the plain bounds outline.
     */
    private int cornerRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Static, so every instance shares this CLEAR mode; it is set on the paint only while the mask
     * is drawn.
     */
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Inverse-filled rounded rectangle that covers only the corner areas; it is built only below
     * API 21 and only read by draw on those versions.
     */
    private Path cornersMask;
    private Context context = null;
    /**
     * Consulted on every intercept; when null, interception is left to ScrollView.
     */
    private DayviewAddEventListener dayviewAddEventListener = null;
    private boolean isNeedToHandleScaleOnScroll = false;
    /**
     * Scratch fields overwritten by each capped scroll call, so they hold nothing between calls.
     */
    private View child;
    private FrameLayout.LayoutParams params;

    private VerticalScrollDispatchDrawListner onDispatchDrawListener;

    public CustomScrollView(Context context) {
        super(context);
        initialize (context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize (context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize (context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize (context);
    }

    private void initialize (Context context){
        this.context = context;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Below API 21 the rounding is done by hand: the content is drawn into an offscreen layer,
        // the mask clears the corners with CLEAR, and restoring the layer composites what is left.
        // A zero width or height skips this and draws normally.
        if (cornerRadius > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
                && getWidth() > 0 && getHeight() > 0) {
            final int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(pdMode);
            canvas.drawPath(cornersMask, paint);
            canvas.restoreToCount(sc);
            // The xfermode is reset after the layer is restored, so the paint goes back to normal
            // mode between frames.
            paint.setXfermode(null);
        } else {
            super.draw(canvas);
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
        initCorners();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCorners();
    }

    /**
     * Runs when the radius is set and again whenever the size changes, so the pre-21 mask always
     * matches the current size.
     */
    private void initCorners() {
        if (cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Rendering is clipped to whatever outline the provider set below returns.
                this.setClipToOutline(true);
                // This provider is passed to setOutlineProvider below so clipping follows the
                // rounded outline.
                ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The provider reads the view's width and height each time the outline is
                        // queried, so on API 21+ the rounded rect follows size changes without
                        // being rebuilt.
                        if (cornerRadius > 0) {
                            outline.setRoundRect(
                                    0,
                                    0,
                                    view.getWidth(),
                                    view.getHeight(),
                                    cornerRadius);
                        } else if (cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                            outline.setOval(0, 0, view.getWidth(), view.getHeight());
                        } else {
                            outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        }
                    }
                };
                setOutlineProvider(viewOutlineProvider);
            } else {
                cornersMask = new Path();
                cornersMask.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                // INVERSE_WINDING makes a fill cover everything outside the rounded rect, so the
                // CLEAR draw in draw erases only the corners.
                cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With no radius, the outline goes back to the plain view bounds.
                setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While add-event mode is on, this view never steals the gesture, so a drag inside the
        // content reaches the children instead of scrolling.
        if(this.dayviewAddEventListener != null && this.dayviewAddEventListener.isAddEventMode()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (onDispatchDrawListener != null) {
            // Called after the children are drawn, so whatever the listener draws lands on top of
            // them.
            onDispatchDrawListener.onVerticalScrollDispatchDraw(canvas);
        }
    }


    public void setVerticalScrollDispatchDrawListener(VerticalScrollDispatchDrawListner listener) {
        this.onDispatchDrawListener = listener;
    }
    public interface VerticalScrollDispatchDrawListner {
        public void onVerticalScrollDispatchDraw(Canvas canvas);
    }

    public void setDayviewAddEventListener(DayviewAddEventListener dayviewAddEventListener){
        this.dayviewAddEventListener = dayviewAddEventListener;
    }

    public interface DayviewAddEventListener{
        boolean isAddEventMode();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Caps the scroll at the child's scaled height. Example: child height 1000, margins 10 and
        // 10, scaleY 0.5, view height 400 gives (1020 * 0.5) - 400 = 110, so a scroll to 300
        // becomes 110. If the view is 600 tall, the result is -90 and becomes 0, so no scrolling
        // is possible.
        if(this.isNeedToHandleScaleOnScroll) {
            child = getChildAt(0);
            // The cast needs a first child whose layout params are FrameLayout.LayoutParams.
            params = (FrameLayout.LayoutParams) child.getLayoutParams();

            int maxScrollY = (int) ((child.getHeight()+ params.topMargin + params.bottomMargin) * child.getScaleY())  - getHeight();
            if(maxScrollY < 0){
                maxScrollY = 0;
            }

            // Only the upper bound is capped; values below zero pass through unchanged.
            if(scrollY > maxScrollY){
                scrollY = maxScrollY;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The same cap as onOverScrolled is applied here, so programmatic scrolls also stop at the
        // scaled height, including scrollBy, which goes through scrollTo.
        if(this.isNeedToHandleScaleOnScroll) {
            child = getChildAt(0);
            params = (FrameLayout.LayoutParams) child.getLayoutParams();

            int maxScrollY = (int) ((child.getHeight()+ params.topMargin + params.bottomMargin) * child.getScaleY())  - getHeight();
            if(maxScrollY < 0){
                maxScrollY = 0;
            }

            if(y > maxScrollY){
                y = maxScrollY;
            }
        }
        super.scrollTo(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    /**
     * Enable this only once a first child exists, because both capped paths read getChildAt(0)
     * directly.
     */
    public void setNeedToHandleScaleOnScroll(boolean needToHandleScaleOnScroll) {
        this.isNeedToHandleScaleOnScroll = needToHandleScaleOnScroll;
    }

    public boolean isNeedToHandleScaleOnScroll() {
        return isNeedToHandleScaleOnScroll;
    }
}
