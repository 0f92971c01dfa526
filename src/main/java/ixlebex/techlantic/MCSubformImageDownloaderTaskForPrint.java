/*
 * Downloads one image on a background thread from the URL passed to execute. If the task was not
 * cancelled and the target view still exists, the bitmap is set on that ImageView. For a positive
 * subform width the view is first resized to a square scaled by screen density and the print width
 * ratio. The downloaded bitmap's height is kept for getImageHeight.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class MCSubformImageDownloaderTaskForPrint extends AsyncTask<String, Void, Bitmap> {
    public static final boolean SHOW_AS_THUMBNAIL = true;
    /**
     * A weak reference, so a pending download does not keep the view alive; null when no view was
     * given.
     */
    private final WeakReference<View> imageViewReference;
    private final float scale;
    private final double printWidthRatio;
    private float subFormDisplayWidth;
    private int imageHeight = 0;
    String compDisplayName;

    public MCSubformImageDownloaderTaskForPrint(ImageView imagView, Context context, float subFormDisplayWidth, double printWidthRatio) {
        if (imagView == null) {
            imageViewReference = null;
        } else {
            imageViewReference = new WeakReference<>(imagView);
        }
        // Read at construction, on the calling thread, and passed on to the downloader.
        this.compDisplayName = ZOHOCreator.getCurrentView().getComponentName();
        this.subFormDisplayWidth = subFormDisplayWidth;
        this.scale = context.getResources().getDisplayMetrics().density;
        this.printWidthRatio = printWidthRatio;
    }

    // Actual download method, run in the task thread
    @Override
    protected Bitmap doInBackground(String... params) {
        // params comes from the execute() call: params[0] is the url
        // return null when cancelled
        if (isCancelled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MobileUtil.downloadBitmapFromUrl(new URL(params[0]), false,
                    true, compDisplayName, true, true);

            if (bitmap != null) {
                // Written on the background thread; getImageHeight returns 0 until a bitmap has
                // been downloaded.
                imageHeight = bitmap.getHeight();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            return;
        }
        if (imageViewReference != null) {
            View view = imageViewReference.get();
            if ((view != null) && (null != bitmap)) {
                if (subFormDisplayWidth > 0) {
                    // Example: density 2.0 and ratio 0.5 give 100 × 2.0 × 0.5 = 100 px for both
                    // width and height; the int cast drops any fraction.
                    view.setLayoutParams(new FlexboxLayout.LayoutParams((int) (100f * scale * printWidthRatio), (int) (100f * scale * printWidthRatio)));
                }
                // The cast relies on the referenced view being the ImageView given to the
                // constructor.
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public AsyncTask execute(boolean considerZcAsyncTask,
                             String... params) {
        // true runs the task on the shared ZCAsyncTask executor, false on AsyncTask's default
        // executor.
        if (considerZcAsyncTask) {
            return executeOnExecutor(ZCAsyncTask.getZcAsyncExecutor(),
                    params);
        } else {
            return super.execute(params);
        }
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
