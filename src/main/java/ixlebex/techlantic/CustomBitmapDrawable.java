/*
 * BitmapDrawable that counts how many image views hold it and tracks whether it sits in the cache,
 * so the bitmap pool can tell when its bitmap may be reused.
 */
package ixlebex.techlantic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

public class CustomBitmapDrawable extends BitmapDrawable {

    private boolean isCachedInCache = true;
    private boolean canReuseBitmap = false;
    private boolean isBitmapReleasedFromImageView = false;
    /**
     * Number of holders: each false call to setBitmapReleasedFromImageView adds one, each true
     * call removes one, and the stored value never stays below zero.
     */
    private int referenceCount = 0;

    public CustomBitmapDrawable(Resources res,
            Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setBitmapReleasedFromImageView(boolean isBitmapReleasedFromImageView){
        if(isBitmapReleasedFromImageView){
            referenceCount--;
            // Example: attached to two views the count is 2; one release leaves 1 and the drawable
            // not released; the second brings it to 0 and marks it released. An extra release
            // drives it to -1, which is reported as an analytics event and reset to 0.
            if(referenceCount <= 0){
                if(referenceCount < 0){
                    HashMap<String, String> additionalParams = new HashMap<String, String>(2);
                    additionalParams.put("Error Occurred Place", "Custom Bitmap Drawable");
                    additionalParams.put("Error Message", "Reference count < 0");
                    CreatorJAnalyticsUtil.addEvent("Report", "Error Reporting", additionalParams);
                }
                referenceCount = 0;
                this.isBitmapReleasedFromImageView = true;
            }
        } else {
            referenceCount++;
            this.isBitmapReleasedFromImageView = false;
        }
    }

    public void setCanReuseBitmap(boolean canReuseBitmap) {
        this.canReuseBitmap = canReuseBitmap;
    }

    public void setIsCachedInCache(boolean isCachedInCache){
        this.isCachedInCache = isCachedInCache;
    }

    public boolean isBitmapReleasedFromImageView(){
        // Reports released only when reuse is also allowed, so CustomBitmapPool never moves the
        // bitmap of a drawable not marked reusable.
        return canReuseBitmap && isBitmapReleasedFromImageView;
    }

    public boolean isCanReuseBitmap() {
        return canReuseBitmap;
    }

    public boolean isCachedInCache(){
        return isCachedInCache;
    }
}
