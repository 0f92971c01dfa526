/*
 * Shows one image full screen inside a dialog, with a back button that appears and disappears as
 * the image is tapped. On creation it picks the bitmap to show in this order: the form fragment's
 * cached bitmap for the record's field, then an image decoded from the record's file path, and
 * otherwise a download task started while the caller's bitmap is shown. The isVisible flag and the
 * back button's visibility change together through toggle, the system UI listener and the end of
 * onCreate. Leaving through the back button or the back key cancels the download task if it has
 * not finished.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ortiz.touch.TouchImageView;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

public class ImageViewerDialog extends Dialog {
	
	private TouchImageView previewImageview=null;
	private boolean isVisible=false;
	private ProximaNovaTextView backImageView=null;
	/**
	 * Set only when neither the cache nor the file path gives a bitmap, so it stays null
	 * otherwise, which cancelAsyncTask checks for.
	 */
	private ImageViewerForFileUploadActivity.OriginalBitmapDownloadTask originalImageLoadTask;
	private static final int UI_ANIMATION_DELAY = 300;
	private final Handler mHideHandler = new Handler();
	private final Runnable mHidePart2Runnable = new Runnable() {
	    @SuppressLint("InlinedApi")
		@Override
	    public void run() {
	        // Hide status and navigation bar
	        previewImageview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	        previewImageview.setClickable(true);

	    }
	};
	private final Runnable mShowPart2Runnable = new Runnable() {
	    @Override
	    public void run() {
	       isVisible=true;

	        previewImageview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	        previewImageview.setClickable(true);


	    }
	};
	/**
	 * Bitmap passed by the caller; shown when no other image is found, and as the placeholder
	 * while the download runs.
	 */
	private Bitmap bitmap = null;
	private ZCRecordValue recordValue;
	private Context context=null;

	/**
	 * Both constructors keep the context because onCreate casts it to an AppCompatActivity to
	 * reach the form fragment whenever recordValue is non-null.
	 */
	public ImageViewerDialog(Context context, int themeResId,Bitmap bitmap,ZCRecordValue recordValue) {
		super(context, themeResId);
		this.context=context;
		this.bitmap = bitmap;
		this.recordValue = recordValue;
	}
	
	public ImageViewerDialog(Context context,Bitmap bitmap,ZCRecordValue recordValue) {
		super(context);
		this.context=context;
		this.bitmap=bitmap;
		this.recordValue = recordValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_image_viewer_dialog_layout);
		isVisible=true;
		previewImageview = (TouchImageView) findViewById(R.id.previewImageview);
		backImageView = (ProximaNovaTextView) findViewById(R.id.toolbar_back_imageview);
		backImageView.setTextColor(Color.WHITE);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAsyncTask();
				dismiss();
			}
		});
		previewImageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(context.getResources().getColor(R.color.transparent));
		}
		previewImageview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// This local shadows the field, so the field keeps the caller's image for the fallbacks
		// below.
		Bitmap bitmap = null;
        FormFragment formFragment = null;
        if(context != null && recordValue != null){
            // Only a FormFragment in the fragment_place container is asked for a cached bitmap;
            // any other fragment leaves bitmap null.
            Fragment currentFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (currentFragment instanceof FormFragment) {
                formFragment = (FormFragment) currentFragment;
                if (formFragment.getCacheKeyForBitmap(recordValue.getField()) != null) {
                    bitmap = formFragment.getBitmapFromCache(formFragment.getCacheKeyForBitmap(recordValue.getField()));
                }
            }
        }
		previewImageview.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// OR-ing the flag in leaves the value unchanged only when FULLSCREEN is already
				// set, so full screen hides the back button and any other state shows it.
				if ((visibility | View.SYSTEM_UI_FLAG_FULLSCREEN) == visibility) {
					isVisible = true;
					if(backImageView!=null){
						backImageView.setVisibility(View.GONE);
					}
				} else {
					isVisible=false;
					if(backImageView!=null){
						backImageView.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		if(bitmap == null && recordValue != null && recordValue.getFilePath() != null && !recordValue.getFilePath().isEmpty()){
            bitmap = MobileUtil.getFinalImageFromPath(recordValue.getFilePath());
        }
        // Reached only when neither the cache nor the file path produced an image; the task gets
        // the field, the view and the form fragment, and the caller's bitmap is shown meanwhile.
        if(bitmap == null && recordValue != null){
            originalImageLoadTask = new ImageViewerForFileUploadActivity.OriginalBitmapDownloadTask(recordValue.getField(),previewImageview,formFragment);
            originalImageLoadTask.execute();
            previewImageview.setImageBitmap(this.bitmap);
        }else{
            // With a null recordValue no lookup runs, so the caller's bitmap is shown.
            previewImageview.setImageBitmap(bitmap != null ? bitmap : this.bitmap);
        }
		// Creation ends with the back button hidden and isVisible false, so the first tap on the
		// image runs showSystemBar.
		isVisible=false;
        if(backImageView!=null){
            backImageView.setVisibility(View.GONE);
        }
	}

	public void toggle() {
		if (isVisible) {
			hideSystemBar();
		} else {
			showSystemBar();
		}
	}

	private void hideSystemBar() {
		isVisible = false;
		
		if(backImageView!=null){
			backImageView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InlinedApi")
	private void showSystemBar() {
            isVisible = true;

		if(backImageView!=null){
			backImageView.setVisibility(View.VISIBLE);
		}
	    }

	public void cancelAsyncTask(){
        //Cancel all async task here.
        if(originalImageLoadTask!=null&&originalImageLoadTask.getStatus()!=AsyncTask.Status.FINISHED)
        {
            originalImageLoadTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        cancelAsyncTask();
        super.onBackPressed();
    }
}
