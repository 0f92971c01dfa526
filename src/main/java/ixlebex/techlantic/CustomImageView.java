/*
 * ImageView that hands its corner rounding to a RoundedCorners helper bound to this view.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zoho.android.zmlpagebuilder.util.RoundedCorners;

/**
 * ImageView whose picture is clipped to rounded corners (outline clipping).
 */
public class CustomImageView extends ImageView {

    private final RoundedCorners corners = new RoundedCorners(this);

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards the radius to the helper; no rounding logic lives in this class.
     */
    public void setCornerRadius(int cornerRadius) {
        corners.setCornerRadius(cornerRadius);
    }
}
