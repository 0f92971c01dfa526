/*
 * A support Toolbar that adds custom drawable states for a shadow or a bottom line, and stores
 * several layout and display settings for other code to read. setState maps one of the three
 * TOOLBAR_* modes onto two flags. onCreateDrawableState then adds the matching R.attr.shadow or
 * R.attr.bottom_line state, so a state-list background can react to it. The other fields are
 * stored values with getters and setters. Measuring, layout and drawing are passed straight to
 * Toolbar.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class CustomSupportToolbar extends Toolbar {
    /**
     * Mode values for setState; any value other than 0 or 1 is treated like
     * TOOLBAR_WITH_NO_EFFECT.
     */
    public static final int TOOLBAR_WITH_SHADOW = 0;
    public static final int TOOLBAR_WITH_BOTTOM_LINE = 1;
    public static final int TOOLBAR_WITH_NO_EFFECT = 2;

    private static final int[] STATE_TOOLBAR_WITH_SHADOW = {R.attr.shadow};
    private static final int[] STATE_TOOLBAR_WITH_BOTTOM_LINE = {R.attr.bottom_line};

    private boolean isShadowVisible;
    private boolean isBottomLineVisible;

    private int titleLayoutWidth = 0;
    private boolean isTitleCenterLayout = false;
    /**
     * Only stored and returned; it does not change the flags that setState sets.
     */
    private int toolbarMode = TOOLBAR_WITH_BOTTOM_LINE;
    private boolean isBottomLineShouldDrawn = false;
    private boolean isHideShadowIfAvailable = false;

    public CustomSupportToolbar(Context context) {
        super(context);
    }

    public CustomSupportToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomSupportToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are requested so mergeDrawableStates has room for both custom states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isShadowVisible) {
            mergeDrawableStates(drawableState, STATE_TOOLBAR_WITH_SHADOW);
        }
        if (isBottomLineVisible) {
            mergeDrawableStates(drawableState, STATE_TOOLBAR_WITH_BOTTOM_LINE);
        }

        return drawableState;
    }

    /**
     * Only sets the flags; they take effect when the drawable state is next rebuilt, for example
     * through refreshDrawableState.
     */
    public void setState(int state){
        if(state==CustomSupportToolbar.TOOLBAR_WITH_SHADOW) {
            isShadowVisible = true;
            isBottomLineVisible = false;
        }else if(state==CustomSupportToolbar.TOOLBAR_WITH_BOTTOM_LINE){
            isShadowVisible = false;
            isBottomLineVisible = true;
        }else{
            // Any other value, including TOOLBAR_WITH_NO_EFFECT, clears both states.
            isShadowVisible = false;
            isBottomLineVisible = false;
        }
    }


    public int getTitleLayoutWidth() {
        return titleLayoutWidth;
    }

    public void setTitleLayoutWidth(int titleLayoutWidth) {
        this.titleLayoutWidth = titleLayoutWidth;
    }

    public void setIsTitleCenterLayout(boolean isTitleCenterLayout) {
        this.isTitleCenterLayout = isTitleCenterLayout;
    }

    public boolean isTitleCenterLayout() {
        return isTitleCenterLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setToolbarMode(int toolbarMode) {
        this.toolbarMode = toolbarMode;
    }

    public int getToolbarMode() {
        return toolbarMode;
    }

    /**
     * Returns the flag set by setIsBottomLineShouldDrawn.
     */
    public boolean getIsLineDrawnAtBottom() {
        return isBottomLineShouldDrawn;
    }

    public boolean getIsHideShadowIfAvailable() {
        return isHideShadowIfAvailable;
    }

    public void setIsBottomLineShouldDrawn(boolean isBottomLineShouldDrawn) {
        this.isBottomLineShouldDrawn = isBottomLineShouldDrawn;
    }

    public void setIsHideShadowIfAvailable(boolean isHideShadowIfAvailable) {
        this.isHideShadowIfAvailable = isHideShadowIfAvailable;
    }
}
