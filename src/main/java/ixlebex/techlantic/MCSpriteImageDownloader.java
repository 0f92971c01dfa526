/*
 * Fetches images for a report's record fields by batching them into server-side sprite images and
 * showing each decoded image in its view. Callers queue MCImageHolder requests through
 * addImageDownloadTask, which reuses a queued task, takes a cached bitmap or adds the holder to
 * the head of downloadTasks. A delayed main-thread runnable then groups waiting holders by lookup
 * prefix and subform and starts a SpriteImageDownloadAsyncTask for each group. Each task first
 * reads per-resolution files from external storage, then requests one sprite, decodes every
 * image's byte slice and posts the results back to the main thread. A placeholder
 * ImageHolderBitmapDrawable on each view records which holder owns it, so results for views
 * recycled to another record are dropped. Prefetching walks windows of record indexes and queues
 * viewless holders that only fill the cache and disk.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.StringDef;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.SpriteImage;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Pattern;

public class MCSpriteImageDownloader {
	
	public static final String RESOLUTION_HIGH = "High";
	public static final String RESOLUTION_LOW = "Low";
	/**
	 * Source-retained StringDef, so lint limits the constructor's resolution argument to the two
	 * constants; nothing of it exists at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({RESOLUTION_HIGH,RESOLUTION_LOW})
	public @interface SPRITE_RESOLUTION_TYPES {
		
	}
	
	/**
	 * Selects the batch size (12 for HIGH, 50 for LOW) and the resolution string forced onto each
	 * holder; any other value leaves holders with the resolution they arrive with.
	 */
	private String imageResolutionForInitialLoading = null;
	/**
	 * Resolution string used for HIGH mode; the constructor replaces it with "710" on small
	 * screens.
	 */
	private String highResolutionSizeForThisDevice = "1310";
	
	private ZCReport zcReport = null;
	private Context context;
	private CustomBitmapPool customBitmapPool;
	private SpriteImageDownloadAsyncTask spriteImageDownloadAsyncTask;
	private String baseViewAppLinkName, baseViewLinkName, baseViewAppOwner;
	/**
	 * Pending and running requests. New requests go to the head, holders stay here while their
	 * batch runs (isRunning true), and leave through removeMCImageHoldersFromDownloadTasks,
	 * cancelDestroyedObjTask or cancelAllTasks.
	 */
	private LinkedBlockingDeque<MCImageHolder> downloadTasks = new LinkedBlockingDeque();
	/**
	 * Static, so the directory paths are computed once per process from the first context that
	 * asks and then reused by every instance.
	 */
	private static String cachedDirPathForHighResolution, cachedDirPathForLowResolution;
	/**
	 * Field names to prefetch for each record; null means the prefetch is not configured yet.
	 */
	private List<String> fieldLinkNamesForInitialLoading;
	/**
	 * Record IDs already queued for prefetch, so each record is prefetched once until
	 * clearCacheMemory or the report's records-cleared flag empties this set.
	 */
	private Set<Long> loadedZCRecords = new HashSet();
	private final Boolean asyncTask_Lock = false;
	/**
	 * Ensures at most one delayed batch-start runnable is pending at a time.
	 */
	private boolean isStartAsyncTaskRunnableScheduled = false;
	/**
	 * Set only by cancelAllTasks and never reset; afterwards addImageDownloadTask refuses work and
	 * no new batch starts.
	 */
	private boolean isDownloaderObjectDestoyCalled = false;
	/**
	 * Three states: null means no prefetch attempt yet, false means an attempt found no field
	 * names and was deferred, true means a prefetch window was processed.
	 */
	private Boolean isImagesLoadedInitially = null;
	/**
	 * Bounds of the widening window of record indexes already prefetched, end exclusive; -1 means
	 * no window yet.
	 */
	private int tempStartIndexCache = -1;
	private int tempEndIndexCache = -1;

	/**
	 * Creates both image directories, then configures the bitmap pool, the prefetch field names
	 * and a first prefetch according to the resolution mode.
	 */
	public MCSpriteImageDownloader(Context context, String baseAppOwner, String baseAppLinkName, String baseViewLinkName, ZCReport zcReport, @SPRITE_RESOLUTION_TYPES String resolution) {
		this.context = context;
		this.baseViewAppOwner = baseAppOwner;
		this.baseViewAppLinkName = baseAppLinkName;
		this.baseViewLinkName = baseViewLinkName;
		this.zcReport = zcReport;
		imageResolutionForInitialLoading = resolution;
		// Only "220" and "1310" are created because "710" maps to the same directory as "1310" in
		// getImageDownloadLocationPath.
		StorageUtil.createDirectoriesInExternalDirectoryIfNotExists(getImageDownloadLocationPath(context, "220"));
		StorageUtil.createDirectoriesInExternalDirectoryIfNotExists(getImageDownloadLocationPath(context, "1310"));
		if (MCSpriteImageDownloader.RESOLUTION_LOW.equals(resolution)) {
			// LOW mode takes its prefetch field names from the report and prefetches records 0 to
			// 50, clipped to the record count.
			customBitmapPool = new CustomBitmapPool(2);
			fieldLinkNamesForInitialLoading = zcReport.getListOfFieldLinkNamesToLoadImages();
			downloadImagesIfRequired(0, 50);
		} else if (MCSpriteImageDownloader.RESOLUTION_HIGH.equals(resolution)) {
			customBitmapPool = new CustomBitmapPool();
			// Both display dimensions must be at most 1000 pixels to pick "710": 800x960 gives
			// "710", while 720x1280 fails on height and keeps "1310".
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = context.getResources().getDisplayMetrics().heightPixels;
			if (height <= 1000 && width <= 1000) {
				highResolutionSizeForThisDevice = "710";
			} else {
				highResolutionSizeForThisDevice = "1310";
			}
			// HIGH mode prefetches every column of type IMAGE, not the report's own list, and
			// prefetches only 12 records.
			fieldLinkNamesForInitialLoading = new ArrayList();
			for (int i=0;i<zcReport.getColumns().size();i++) {
				ZCColumn zcColumn = zcReport.getColumns().get(i);
				if (zcColumn.getType().equals(ZCFieldType.IMAGE)) {
					fieldLinkNamesForInitialLoading.add(zcColumn.getFieldName());
				}
			}
			downloadImagesIfRequired(0, 12);
		} else {
			// Any other mode builds the pool but starts no prefetch.
			customBitmapPool = new CustomBitmapPool();
		}
	}

	/**
	 * Returns false when the request is refused (downloader destroyed, non-image field, http URL
	 * outside the creator server domain) and true when it was handled by binding to a queued task,
	 * a cache hit, clearing an empty value, or queueing.
	 */
	@MainThread
	public boolean addImageDownloadTask(MCImageHolder imageHolder) {
		if (isDownloaderObjectDestoyCalled == true) {
			return false;
		}
		// Retries a prefetch that was deferred because field names were missing. The flag is set
		// before the call because downloadImagesForRecords calls back into this method for each
		// record, and the flag keeps those nested calls out of this block.
		if (isImagesLoadedInitially != null && isImagesLoadedInitially == false) {
			isImagesLoadedInitially = true;
			fieldLinkNamesForInitialLoading = zcReport.getListOfFieldLinkNamesToLoadImages();
			downloadImagesIfRequired(0, 50);
			isImagesLoadedInitially = true;
		}
		if (imageHolder.recordValue != null) {
			// The resolution is overwritten from the mode so the cache file name and the sprite
			// request agree for every holder.
			if (MCSpriteImageDownloader.RESOLUTION_LOW.equals(imageResolutionForInitialLoading)) {
				imageHolder.setResolution("220");
			} else if (MCSpriteImageDownloader.RESOLUTION_HIGH.equals(imageResolutionForInitialLoading)) {
				imageHolder.setResolution(highResolutionSizeForThisDevice);
			}
			if (imageHolder.recordValue.getField().getType().equals(ZCFieldType.IMAGE)) {
				if (imageHolder.recordValue.getDisplayValue() != null && imageHolder.recordValue.getDisplayValue().length() > 0) {
					// A display value starting with "http" is accepted only when it contains the
					// creator server domain; values without that prefix pass through.
					if (imageHolder.recordValue.getDisplayValue().startsWith("http")) {
						if (imageHolder.recordValue.getDisplayValue().contains(MobileUtil.getCreatorServerDomainWithPrefix()) == false) {
							return false;
						}
					}
				} else {
					// An empty or null image value clears the view and reports the fetch as not
					// found through the holder's listener; nothing is queued.
					setBitmapToImageView(this, imageHolder, null, true);
					return true;
				}
			} else {
				return false;
			}
		}
		// The view already carries an unfinished placeholder for the same display value, so the
		// request is only moved ahead in the queue.
		if (imageHolder.isTaskAlreadyAddedForDownload()) {
			//Move the task to 1st position so that it gets downloaded quickly
			moveTheTaskToFirst(imageHolder);
		} else {
			// True means an equal holder is already queued and has taken over this holder's view,
			// so nothing new is queued.
			boolean taskAlreadyRunning = bindTaskIfAlreadyRunningOrRemoveIfInvalid(imageHolder);
			if (taskAlreadyRunning) {
				return true;
			} else {
				//Check the cache before downloading the image from the server...
				BitmapDrawable bitmapDrawable = customBitmapPool.getBitmapFromCache(imageHolder.getKeyForCache());
				if (bitmapDrawable != null) {
					//Bitmap image found in cache...set it to View
					setBitmapDrawableToImageView(this, imageHolder, bitmapDrawable, true);
					return true;
				} else {
					//Bitmap image not found in cache...download the image from the server now...
					imageHolder.addImageHolderBitmapDrawableToImageView(context);
					// Added at the head, so the newest requests (typically the rows now on screen)
					// are batched before older prefetch entries.
					downloadTasks.addFirst(imageHolder);
					// Batches start only through the delayed runnable, so several calls in quick
					// succession end up in shared sprite requests.
					startDownloadSpriteImageIfExists();
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Matches by isEquals (same record ID and equal recordValue) and moves only the first match to
	 * the head; the loop stops right after the move.
	 */
	private void moveTheTaskToFirst(MCImageHolder imageHolder) {
		for (Iterator<MCImageHolder> it = downloadTasks.iterator(); it.hasNext();) {
			MCImageHolder currImageHolder = it.next();
			if (currImageHolder.isEquals(imageHolder)) {
				//Move the task to 1st position so that the task would be taken first for downloading the image
				it.remove();
				downloadTasks.addFirst(currImageHolder);
				break;
			}
		}
	}
	
	/**
	 * Runs two passes: the first hands this holder's view and listeners to an equal queued holder,
	 * the second detaches this holder's view from any other queued holder so that task cannot
	 * paint into a recycled view.
	 */
	@MainThread
	private boolean bindTaskIfAlreadyRunningOrRemoveIfInvalid(MCImageHolder imageHolder) {
		//Check if the task for the current imageHolder already exits...if exists then just copy the view object to the view of the existing downloading imageHolder Object
		for (Iterator<MCImageHolder> it = downloadTasks.iterator(); it.hasNext();) {
			MCImageHolder currImageHolder = it.next();
			// A queued holder may already be running; its posted result reads
			// imageViewWeakReference when it runs, so the copied view still receives the image.
			if (currImageHolder.isEquals(imageHolder)) {
				//The current task is already in the list and it is running...just copy the views from the newly added imageHolder object...
				if (imageHolder.imageViewWeakReference == null) {
					//The image holder object already exists for the download and does not contain a view...so just skip the newly added imageHolderView...
					return true;
				}
				// The new holder is then discarded; its view, object, layout, subform name and
				// listeners now live on the queued holder.
				currImageHolder.copyObjectsFrom(context, imageHolder);
				return true;
			}
		}
		//The current task does not exists in the download task list...check if the view object is already being used in the list...if so then just remove that view information from the existing Imageholder task...
		for (Iterator<MCImageHolder> it = downloadTasks.iterator(); it.hasNext();) {
			MCImageHolder currImageHolder = it.next();
			// Reached only when no equal holder is queued; returning false lets the caller check
			// the cache and queue this holder.
			if (currImageHolder.imageViewWeakReference != null) {
				View imageWeakView = currImageHolder.imageViewWeakReference.get();
				if (imageWeakView != null) {
					if (imageHolder.imageViewWeakReference != null && imageWeakView == imageHolder.imageViewWeakReference.get()) {
						//The current view is being used for some other task...so just remove that view...so that the current task will use that view...
						currImageHolder.imageViewWeakReference = null;
						return false;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * With isImageDownlodingTaskFinished true, every listed holder is removed and those without an
	 * image first get their failure callback or, lacking one, a cleared view; with false they are
	 * just removed.
	 */
	@MainThread
	private void removeMCImageHoldersFromDownloadTasks(List<MCImageHolder> imageHolderList, boolean isImageDownlodingTaskFinished) {
		if (isImageDownlodingTaskFinished == true) {
			for (int i=0;i<imageHolderList.size();i++) {
				MCImageHolder currHolder = imageHolderList.get(i);
				// isImageFound stays false when the batch ended early, threw, or the sprite had no
				// entry for the holder, so all of those take the failure path.
				if (imageHolderList.get(i).isImageFound() == true) {
					downloadTasks.remove(currHolder);
				} else {
					//In some scenarios, the image might not be found...So we need to set the background to null in those conditions...
					if (currHolder.onImageFetchFailed != null) {
						currHolder.onImageFetchFailed.imageFetchFailed();
					} else {
						MCSpriteImageDownloader.setBitmapToImageView(this, currHolder, null, true);
					}
					downloadTasks.remove(currHolder);
				}
			}
		} else {
			downloadTasks.removeAll(imageHolderList);
		}
	}
	
	/**
	 * Wraps a non-null bitmap in a CustomBitmapDrawable marked reusable; a null bitmap passes a
	 * null drawable, which with removeImageOnlyFromView true just clears the view.
	 */
	static void setBitmapToImageView(MCSpriteImageDownloader mcSpriteImageDownloader, MCImageHolder imageHolder, Bitmap bitmap, boolean removeImageOnlyFromView) {
		CustomBitmapDrawable bitmapDrawable = null;
		if (bitmap != null) {
			bitmapDrawable = new CustomBitmapDrawable(mcSpriteImageDownloader.context.getResources(), bitmap);
			bitmapDrawable.setCanReuseBitmap(true);
		}
		setBitmapDrawableToImageView(mcSpriteImageDownloader, imageHolder, bitmapDrawable, removeImageOnlyFromView);
	}
	
	/**
	 * removeImageOnlyFromView true clears the view first and skips both caching and the ownership
	 * check (used for cache hits and empty values); false caches the drawable and applies it only
	 * if the view's placeholder still belongs to the same display value.
	 */
	private static void setBitmapDrawableToImageView(MCSpriteImageDownloader mcSpriteImageDownloader, MCImageHolder imageHolder, BitmapDrawable bitmapDrawable, boolean removeImageOnlyFromView) {
		Context context = mcSpriteImageDownloader.context;
		ZCReport zcReport = mcSpriteImageDownloader.zcReport;
		// Only freshly decoded drawables are cached; cache hits arrive with true and are not added
		// again.
		if (bitmapDrawable != null && removeImageOnlyFromView == false) {
			mcSpriteImageDownloader.customBitmapPool.addBitmapToCache(imageHolder.getKeyForCache(), bitmapDrawable);
		}
		// Holders without a view, such as prefetch holders, skip all view work and their listener
		// is not called; only the cache is filled.
		if (imageHolder != null && imageHolder.imageViewWeakReference != null) {
			View view = imageHolder.imageViewWeakReference.get();
			//Clear the current image of the view before setting the new one...
			if (removeImageOnlyFromView == true) {
				if (view instanceof ImageView) {
					((ImageView)view).setImageDrawable(null);
				} else if (view != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackground(null);
					} else {
						view.setBackgroundDrawable(null);
					}
				}
			} else if (view != null) {
				Drawable drawable = null;
				if (view instanceof ImageView) {
					drawable = ((ImageView)view).getDrawable();
				} else {
					drawable = view.getBackground();
				}
				// The view may have been recycled for another record. The drawable is applied only
				// when the placeholder names a holder with the same display value; otherwise the
				// method returns, though the bitmap was already cached above.
				if (drawable instanceof ImageHolderBitmapDrawable) {
					ImageHolderBitmapDrawable imageHolderBitmapDrawable = (ImageHolderBitmapDrawable) drawable;
					if (imageHolderBitmapDrawable.mcImageHolder != null) {
						if (imageHolderBitmapDrawable.mcImageHolder.recordValue.getDisplayValue().equals(imageHolder.recordValue.getDisplayValue())) {
							// Marking the placeholder finished stops isTaskAlreadyAddedForDownload
							// from treating this view as still waiting.
							imageHolderBitmapDrawable.isFinished = true;
						} else {
							//The current bitmap drawable already contains an imageHolder object and which does not equal the current imageHolder object...so just avoid the current bitmapdrawable...
							return;
						}
					} else {
						//Image Holder class already removed the imageHolder...so just avoid adding the current bitmapdrawable...
						return;
					}
				} else {
					//Image Holder class already removed the bitmap drawable...just avoid adding the Bitmap Drawable...
					return;
				}
			}
			boolean imageDownloadFinishedSuccessfully = false;
			if (view != null) {
				ZCRecordValue recordValue = imageHolder.recordValue;
				long recordID = imageHolder.getRecordID();
				// A non-null drawable goes into the ImageView's image or, for any other view, into
				// its background, matching where the placeholder was installed.
				if (bitmapDrawable != null) {
					if (view instanceof ImageView) {
						if (bitmapDrawable instanceof CustomBitmapDrawable) {
							((CustomBitmapDrawable) bitmapDrawable).setBitmapReleasedFromImageView(false);
						}
						((ImageView) view).setImageDrawable(bitmapDrawable);
					} else {
						if (bitmapDrawable instanceof CustomBitmapDrawable) {
							((CustomBitmapDrawable) bitmapDrawable).setBitmapReleasedFromImageView(false);
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							view.setBackground(bitmapDrawable);
						} else {
							view.setBackgroundDrawable(bitmapDrawable);
						}
					}
					// The listener captures this record's value and ID at bind time; it opens the
					// preview only inside DetailViewListActivity or when the dashboard shows a
					// DetailViewListFragment.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (context instanceof DetailViewListActivity || (context instanceof ApplicationDashBoardActivity && ((ApplicationDashBoardActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof DetailViewListFragment)) {
								Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
								intent.putExtra("BITMAP_KEY", recordValue.getDisplayValue());
								intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recordID);
								intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
								if (recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
									intent.putExtra("IS_SIGNATURE", true);
								}
								context.startActivity(intent);
							}
						}
					});
					// Only this branch reports success; clears and file links report false to the
					// listener.
					imageDownloadFinishedSuccessfully = true;
				} else if (recordValue != null) {
					//No image available...show a download link for file upload fields that have a value
					String fileURL = recordValue.getValue();
					// Without an image, a non-empty FILE_UPLOAD value with a field layout gets a
					// clickable download link; every call adds another TextView to that layout.
					if (fileURL != null && !fileURL.equals("") && recordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD)) {
						if (imageHolder.fieldLayout != null) {
							TextView textView = new TextView(context);
							textView.setTextColor(Color.rgb(204,204,204));
							String value = recordValue.getDisplayValue();
							// Text up to the first underscore is dropped from the shown name:
							// "17_report.pdf" is shown as "report.pdf".
							if (value.contains("_")) {
								value = value.substring(value.indexOf("_") + 1);
							}
							String fileDownloadURL = ZOHOCreator.getFileDownloadURL(recordValue.getDisplayValue(), zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), false, recordValue.getField().getFieldName(), null, null);
							String linkString = "<a href='"+ fileDownloadURL +"'>"+ value +"</a>";
							textView.setMovementMethod(LinkMovementMethod.getInstance());
							textView.setLinksClickable(true);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
							textView.setText(Html.fromHtml(linkString));
							LinearLayout.LayoutParams imgLinearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							imgLinearLayoutParam.setMargins(30, 0, 30, 0);
							textView.setGravity(Gravity.CENTER_VERTICAL);
							imageHolder.fieldLayout.addView(textView,imgLinearLayoutParam);
						}
					}
				}
			}
			// Called for every holder that had a view reference, even when that view was already
			// collected.
			imageHolder.executeOnImageFetchListener(imageDownloadFinishedSuccessfully);
		}
	}
	
	private static Bitmap getBitmapFromSpriteImage(Bitmap spriteImageBitmap, SpriteImage.SpriteImageInfo spriteImageInfo) {
		return Bitmap.createBitmap(spriteImageBitmap, spriteImageInfo.getX1(), spriteImageInfo.getY1(), spriteImageInfo.getWidth(), spriteImageInfo.getHeight());
	}

	/**
	 * Placeholder with no bitmap that marks a view as waiting for mcImageHolder. isFinished turns
	 * true when a result is applied or the batch ends, and onPostExecute clears mcImageHolder so
	 * later results for that view are dropped.
	 */
	static class ImageHolderBitmapDrawable extends BitmapDrawable {

		boolean isFinished = false;
		MCImageHolder mcImageHolder = null;

		public ImageHolderBitmapDrawable(Resources res, Bitmap bitmap, MCImageHolder imageHolder) {
			super(res, bitmap);
			this.mcImageHolder = imageHolder;
		}

	}
	
	//SPRITE IMAGE DOWNLOADER ASYNC TASK...
	static class SpriteImageDownloadAsyncTask extends AsyncTask<Object, Object, Object> {
		
		/**
		 * Holders of one batch; all share the subform name and lookup prefix given to the
		 * constructor, since one sprite request carries a single set of those.
		 */
		List<MCImageHolder> mcImageHolderList;
		SpriteImage.SpriteURLHolder spriteURLHolder;
		/**
		 * Bound to the main looper so view updates and toasts from doInBackground run on the UI
		 * thread.
		 */
		Handler handler = new Handler(Looper.getMainLooper());
		MCSpriteImageDownloader mcSpriteImageDownloader;

		SpriteImageDownloadAsyncTask(MCSpriteImageDownloader mcSpriteImageDownloader, List<MCImageHolder> imageHolderList, String baseSubFormFieldName, String lookupFieldName) {
			super();
			this.mcSpriteImageDownloader = mcSpriteImageDownloader;
			this.mcImageHolderList = imageHolderList;
			spriteURLHolder = new SpriteImage.SpriteURLHolder(mcSpriteImageDownloader.baseViewAppOwner, mcSpriteImageDownloader.baseViewAppLinkName, mcSpriteImageDownloader.baseViewLinkName);
			spriteURLHolder.setBaseSubFormFieldName(baseSubFormFieldName);
			spriteURLHolder.setLookupFieldName(lookupFieldName);
		}

		@Override
		protected Object doInBackground(Object... objects) {
			try {
				if (isCancelled()) {
					return null;
				}
				for (int i=0;i<mcImageHolderList.size();i++) {
					final MCImageHolder mcImageHolder = mcImageHolderList.get(i);
					// The resolution is inserted before the extension, for example "abc.jpg" at
					// "220" becomes "abc_220.jpg".
					String fileName = mcImageHolder.getFileNameForStoringImage(mcImageHolder.getResolution());
					if (isCancelled()) {
						return null;
					}
					if (fileName != null) {
						final Bitmap bitmap = getImageFromFile(mcSpriteImageDownloader.customBitmapPool, getImageDownloadLocationPath(mcSpriteImageDownloader.context, mcImageHolder.getResolution()) + fileName);
						// A disk hit is posted with removeImageOnlyFromView false, so it also
						// enters the memory cache; the bitmap is kept only in a local and is not
						// written back to disk.
						if (bitmap != null) {
							mcImageHolder.setIsImageFound(true);
							handler.post(new Runnable() {
								@Override
								public void run() {
									MCSpriteImageDownloader.setBitmapToImageView(mcSpriteImageDownloader, mcImageHolder, bitmap, false);
								}
							});
						}
					}
				}
				if (isCancelled()) {
					return null;
				}
				String spriteJSONString = SpriteImage.getSpriteJSON((List) mcImageHolderList);
				// An empty sprite JSON ends the task without a network call.
				if (spriteJSONString.equals("") || isCancelled()) {
					return null;
				}
				// The network request; a ZCException from it is caught below and shown as a toast.
				final SpriteImage spriteImage = ZOHOCreator.getSpriteImage(spriteURLHolder, spriteJSONString);
				if (spriteImage == null) {
					//Show toast as the sprite objects are null
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mcSpriteImageDownloader.context, "Sprite image object null", Toast.LENGTH_SHORT).show();
						}
					});
					return null;
				} else {
					// The whole sprite is decoded from Base64 once; each image is a slice of these
					// bytes located by its start position and length.
					byte[] bytes = Base64.decode(spriteImage.getSpriteImageString(), Base64.DEFAULT);
					for (int i = 0; i < mcImageHolderList.size(); i++) {
						final MCImageHolder mcImageHolder = mcImageHolderList.get(i);
						// The resolution string is parsed as an int; a non-numeric value throws
						// and the Throwable handler ends the batch.
						SpriteImage.SpriteImageInfo spriteImageInfo = spriteImage.getImageData(mcImageHolder.getRecordID(), mcImageHolder.getFieldName(), Integer.parseInt(mcImageHolder.getResolution()));
						// Holders already served from disk are skipped, so each holder gets at
						// most one posted image.
						if (spriteImageInfo != null && !mcImageHolder.isImageFound()) {
							mcImageHolder.setIsImageFound(true);
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// RGB_565 halves memory per pixel compared with ARGB_8888, and mutable
							// bitmaps are required for later reuse through inBitmap.
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inMutable = true;
							options.inSampleSize = 1;
							final BitmapFactory.Options options2 = new BitmapFactory.Options();
							// A bounds-only decode fills in the slice's dimensions without
							// allocating pixels, so the pool can offer a reusable bitmap that
							// fits.
							options2.inJustDecodeBounds = true;
							options2.inSampleSize = 1;
							BitmapFactory.decodeByteArray(bytes, spriteImageInfo.getImageStartBytePosition(), spriteImageInfo.getByteArrayLength(), options2);
							//Reuse the bitmap memory available in the pool...
							options.inBitmap = mcSpriteImageDownloader.customBitmapPool.getBitmapFromReusableSet(options2);
							try {
								mcImageHolder.bitmap = BitmapFactory.decodeByteArray(bytes, spriteImageInfo.getImageStartBytePosition(), spriteImageInfo.getByteArrayLength(), options);
							} catch (IllegalArgumentException exp) {
								if (options.inBitmap != null) {
									options.inBitmap = null;
									mcImageHolder.bitmap = BitmapFactory.decodeByteArray(bytes, spriteImageInfo.getImageStartBytePosition(), spriteImageInfo.getByteArrayLength(), options);
								} else {
									throw exp;
								}
							}
							if (mcImageHolder.bitmap != null && options.inBitmap != null) {
								Log.i("SPRITE_IMAGE", "Reusing bitmap memory");
							}
							// The runnable reads mcImageHolder.bitmap when it runs on the main
							// thread; clearObjects nulls it only in onPostExecute, which runs
							// after these posts.
							handler.post(new Runnable() {
								@Override
								public void run() {
									MCSpriteImageDownloader.setBitmapToImageView(mcSpriteImageDownloader, mcImageHolder, mcImageHolder.bitmap, false);
								}
							});
						} else {
							if (!mcImageHolder.isImageFound()) {
								mcImageHolder.setIsImageFound(false);
							}
						}
					}
				}
				// Writes only holders whose bitmap came from the sprite, since disk hits never set
				// mcImageHolder.bitmap.
				writeImagesToFile(mcSpriteImageDownloader.context, mcImageHolderList);
			} catch (ZCException exp) {
				exp.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mcSpriteImageDownloader.context, "ZC Exception in Sprite...", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (OutOfMemoryError exp) {
				exp.printStackTrace();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread after the runnables posted above, since both go through the main
		 * looper in order. It removes the batch and fails missing images, detaches the batch's
		 * placeholders, drops holder references and starts the next batch.
		 */
		@Override
		protected void onPostExecute(Object o) {
			mcSpriteImageDownloader.removeMCImageHoldersFromDownloadTasks(mcImageHolderList, true);
			for (int i=0;i<mcImageHolderList.size();i++) {
				final MCImageHolder mcImageHolder = mcImageHolderList.get(i);
				if (mcImageHolder != null && mcImageHolder.imageViewWeakReference != null) {
					View view = mcImageHolder.imageViewWeakReference.get();
					if (view != null) {
						Drawable drawable = null;
						if (view instanceof ImageView) {
							drawable = ((ImageView)view).getDrawable();
						} else {
							drawable = view.getBackground();
						}
						if (drawable instanceof ImageHolderBitmapDrawable) {
							ImageHolderBitmapDrawable imageHolderBitmapDrawable = (ImageHolderBitmapDrawable) drawable;
							// Detaching the holder makes setBitmapDrawableToImageView drop any
							// later result for this view and lets a new request for it be queued
							// again.
							imageHolderBitmapDrawable.isFinished = true;
							imageHolderBitmapDrawable.mcImageHolder = null;
						}
					}
				}
				if (mcImageHolder != null) {
					mcImageHolder.clearObjects();
				}
			}
			mcImageHolderList = null;
			mcSpriteImageDownloader.startDownloadSpriteImageIfExists();
		}

		/**
		 * Runs after cancelAllTasks has set the destroyed flag, so the call below returns without
		 * starting anything.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.mcImageHolderList = null;
			mcSpriteImageDownloader.startDownloadSpriteImageIfExists();
		}
	}

	/**
	 * Permanent: it cancels the last started task with interruption, empties the queue and blocks
	 * all further requests; doInBackground notices the cancellation only at its isCancelled
	 * checks.
	 */
	@MainThread
	public void cancelAllTasks() {
		if (spriteImageDownloadAsyncTask != null) {
			spriteImageDownloadAsyncTask.cancel(true);
		}
		downloadTasks.clear();
		isDownloaderObjectDestoyCalled = true;
	}

	/**
	 * Also forgets which records were prefetched; the index window is kept, so requests inside it
	 * still return early from downloadImagesForRecords.
	 */
	public void clearCacheMemory() {
		customBitmapPool.clearCacheMemory();
		loadedZCRecords.clear();
	}

	/**
	 * Removes every queued holder whose object is the same instance as the argument; a batch
	 * already running for such a holder keeps going.
	 */
	@MainThread
	public void cancelDestroyedObjTask(Object object) {
		for (Iterator<MCImageHolder> iter = downloadTasks.iterator(); iter.hasNext();) {
			MCImageHolder mcImageHolder = iter.next();
			if (mcImageHolder.object == object) {
				iter.remove();
			}
		}
	}

	/**
	 * Tracks one widening window [tempStart, tempEnd) of records already asked for. A request
	 * fully inside it returns at once. For example, with a window of 0–50, a request for 10–60
	 * becomes 50–60, since records before the cached end were already asked for.
	 */
	private void downloadImagesForRecords(int startIndex, int endIndex) {
		// With no window yet, both bounds are -1, so only an end of -1 or less returns here.
		if (startIndex >= tempStartIndexCache && endIndex <= tempEndIndexCache) {
			return;
		} else if (tempStartIndexCache >= 0 && endIndex > tempEndIndexCache) {
			startIndex = Math.max(startIndex, tempEndIndexCache);
		}
		// When field names are missing on the first attempt, the prefetch is deferred and the
		// window is not widened; addImageDownloadTask retries once field names may be available.
		if (fieldLinkNamesForInitialLoading == null && isImagesLoadedInitially == null) {
			isImagesLoadedInitially = false;
			return;
		}
		// The window widens to the smallest start and largest end seen so far.
		if (fieldLinkNamesForInitialLoading != null && fieldLinkNamesForInitialLoading.size() > 0) {
			if (startIndex < tempStartIndexCache || tempStartIndexCache == -1) {
				tempStartIndexCache = startIndex;
			}
			if (endIndex > tempEndIndexCache || tempEndIndexCache == -1) {
				tempEndIndexCache = endIndex;
			}
			isImagesLoadedInitially = true;
			List<ZCRecord> records = zcReport.getRecords();
			// Out-of-range requests do nothing, but the window above has already been widened to
			// include them.
			if (startIndex >= 0 && endIndex >= 0 && startIndex <= records.size() && endIndex <= records.size()) {
				for (int i = startIndex; i < endIndex; i++) {
					downloadImagesForRecord(records.get(i));
				}
			}
		}
	}

	/**
	 * Called with the first visible row; modes other than LOW and HIGH prefetch nothing.
	 */
	public void downloadImagesIfRequired(int firstVisibleItemIndex) {
		if (MCSpriteImageDownloader.RESOLUTION_LOW.equals(imageResolutionForInitialLoading)) {
			downloadImagesIfRequired(firstVisibleItemIndex, 50);
		} else if (MCSpriteImageDownloader.RESOLUTION_HIGH.equals(imageResolutionForInitialLoading)) {
			downloadImagesIfRequired(firstVisibleItemIndex, 12);
		}
	}

	private void downloadImagesIfRequired(int firstVisibleItemIndex, int numberOfItemsToDownload) {
		// In DetailViewListActivity only the neighbours are fetched: first visible 5 gives records
		// 4 and 5 (end exclusive), and 0 gives records 0 and 1.
		if (context instanceof DetailViewListActivity) {
			int startIndex = firstVisibleItemIndex - 1;
			int endIndex = firstVisibleItemIndex + 1;
			if (startIndex < 0) {
				startIndex = 0;
				endIndex = 2;
			}
			if (endIndex > zcReport.getRecords().size()) {
				endIndex = zcReport.getRecords().size();
			}
			downloadImagesForRecords(startIndex, endIndex);
		} else {
			int startIndex = firstVisibleItemIndex;
			int endIndex = firstVisibleItemIndex + numberOfItemsToDownload;
			// A negative start shifts the window up: start -3 with 12 items gives 0 to 12, before
			// clipping the end to the record count.
			if (startIndex < 0) {
				endIndex = endIndex + (startIndex * -1);
				startIndex = 0;
			}
			if (endIndex > zcReport.getRecords().size()) {
				endIndex = zcReport.getRecords().size();
			}
			downloadImagesForRecords(startIndex, endIndex);
		}
	}
	
	/**
	 * Queues viewless holders for the configured fields of one record; such holders only fill the
	 * cache and disk.
	 */
	public void downloadImagesForRecord(ZCRecord zcRecord) {
		// When the report reports its records as cleared, the loaded set is reset so records are
		// prefetched again.
		if (zcReport.isRecordsCleared()) {
			loadedZCRecords.clear();
			zcReport.setIsRecordsCleared(false);
		}
		if (fieldLinkNamesForInitialLoading != null && !loadedZCRecords.contains(zcRecord.getRecordId())) {
			// The record is marked before queueing, so it is not retried even when
			// addImageDownloadTask refuses its values.
			loadedZCRecords.add(zcRecord.getRecordId());
			List<ZCRecordValue> values = zcRecord.getValues();
			for (int i=0;i<fieldLinkNamesForInitialLoading.size();i++) {
				for (int j=0;j<values.size();j++) {
					// For each field name only the first matching value is taken.
					if (fieldLinkNamesForInitialLoading.get(i).equals(values.get(j).getField().getFieldName())) {
						MCImageHolder mcImageHolder = new MCImageHolder(zcRecord.getRecordId(), values.get(j), null);
						if (context instanceof Activity) {
							// Prefetch holders take the subform name from the current activity's
							// intent, so they are grouped with the on-screen subform requests.
							mcImageHolder.setSubFormFieldName(((Activity) context).getIntent().getStringExtra("BASE_SUBFORM_FIELD_LINK_NAME"));
						}
						MCSpriteImageDownloader.this.addImageDownloadTask(mcImageHolder);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the file does not exist or when any Exception occurs; Errors such as
	 * running out of memory are not caught here and reach doInBackground's handlers.
	 */
	public static Bitmap getImageFromFile(CustomBitmapPool customBitmapPool, String fileName) {
		Bitmap bitmap = null;
		try {
			File imageFile = new File(fileName);
			if (imageFile.exists() == false) {
				return null;
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inMutable = true;
			options.inSampleSize = 1;
			final BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inJustDecodeBounds = true;
			options2.inSampleSize = 1;
			BitmapFactory.decodeFile(fileName, options2);
			
			//Reuse the bitmap memory available in the pool...
			if (customBitmapPool != null) {
				// Same bounds-then-reuse decode as the sprite path; the pool is optional, and null
				// means no reuse is attempted.
				options.inBitmap = customBitmapPool.getBitmapFromReusableSet(options2);
			}
			try {
				bitmap = BitmapFactory.decodeFile(fileName, options);
			} catch (IllegalArgumentException exp) {
				if (options.inBitmap != null) {
					options.inBitmap = null;
					Log.i("SPRITE_IMAGE_FROM_FILE", "Reusing bitmap memory failed...Message: " + exp.getMessage());
					bitmap = BitmapFactory.decodeFile(fileName, options);
				} else {
					throw exp;
				}
			}
			if (bitmap != null && options.inBitmap != null) {
				Log.i("SPRITE_IMAGE_FROM_FILE", "Reusing bitmap memory");
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Writes nothing unless the device-storage option is enabled, and only holders with a decoded
	 * bitmap and a non-empty file name are written.
	 */
	private static void writeImagesToFile(Context context, List<MCImageHolder> imageHolderList) {
		if (StorageUtil.isStoreImageInDeviceStorageOptionEnabed(context) == false) {
			//Storing of images in device is not enabled. So, just return here only.
			return;
		}
		for (int i=0;i<imageHolderList.size();i++) {
			MCImageHolder imageHolder = imageHolderList.get(i);
			String fileName = imageHolder.getFileNameForStoringImage(imageHolder.getResolution());
			if (fileName != null && !fileName.isEmpty()) {
				Bitmap bitmap = imageHolder.bitmap;
				if (bitmap != null) {
					StorageUtil.writeImageToFile(new File(getImageDownloadLocationPath(context, imageHolder.getResolution()) + fileName).getAbsolutePath(), bitmap);
				}
			}
		}
	}
	
	/**
	 * "1310" and "710" share one folder under external storage, "220" uses a folder with a "_220"
	 * suffix in the app's external cache, and any other string throws RuntimeException.
	 */
	private static String getImageDownloadLocationPath(Context context, String resolution) {
		if ("1310".equals(resolution) || "710".equals(resolution)) {
			if (cachedDirPathForHighResolution == null) {
				cachedDirPathForHighResolution = Environment.getExternalStorageDirectory() + MobileUtil.getPhotoFileRootDownloadLocation(context) + File.separator;
			}
			return cachedDirPathForHighResolution;
		} else if ("220".equals(resolution)) {
			if (cachedDirPathForLowResolution == null) {
				cachedDirPathForLowResolution = context.getExternalCacheDir() + File.separator + context.getResources().getString(R.string.filelocation_folder_label_photo) + "_220" + File.separator;
			}
			return cachedDirPathForLowResolution;
		} else {
			throw new RuntimeException("Invalid resolution for downloading an image");
		}
	}
	
	/**
	 * Schedules at most one runnable, 1000 ms later. If a batch is still running then, the
	 * runnable starts nothing, and the finished task calls this method again from onPostExecute or
	 * onCancelled.
	 */
	@MainThread
	private void startDownloadSpriteImageIfExists() {
		if (isStartAsyncTaskRunnableScheduled == true || isDownloaderObjectDestoyCalled) {
			return;
		}
		isStartAsyncTaskRunnableScheduled = true;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((spriteImageDownloadAsyncTask == null || spriteImageDownloadAsyncTask.getStatus() == AsyncTask.Status.FINISHED) && !isDownloaderObjectDestoyCalled) {
					// Holders per sprite: 12 in HIGH mode, 50 in LOW mode, 12 otherwise.
					int maximumSizeForSpriteImage = MCSpriteImageDownloader.RESOLUTION_HIGH.equals(imageResolutionForInitialLoading) ? 12 : MCSpriteImageDownloader.RESOLUTION_LOW.equals(imageResolutionForInitialLoading) ? 50 : 12;
					if (downloadTasks != null) {
						// Each pass builds one batch from holders not yet running and starts it;
						// the loop ends when a pass finds none, so one run can start several
						// tasks, and spriteImageDownloadAsyncTask keeps only the last.
						while (true) {
							int count = 0;
							List<MCImageHolder> mcImageHolderList = null;
							boolean isSubFormExists = false;
							String lookupFieldName = null;
							String baseSubFormFieldName = null;
							for (Iterator<MCImageHolder> it = downloadTasks.iterator(); it.hasNext();) {
								MCImageHolder mcImageHolder = it.next();
								if (mcImageHolder.isRunning == false) {
									// The first holder sets the lookup prefix as the text before
									// the first dot in its field name; later holders join only if
									// they match it. With first "Lookup1.Photo", "Lookup1.Logo"
									// joins but "Photo" and "Lookup2.Pic" wait for a later pass.
									if ((mcImageHolderList == null) || (lookupFieldName == null && !mcImageHolder.getFieldName().contains(".")) || (lookupFieldName != null && mcImageHolder.getFieldName().startsWith(lookupFieldName + "."))) {
										// A batch holds either only holders with a subform name or
										// only holders without one; the first holder's subform
										// name is used for the whole batch.
										if (isSubFormExists == true && mcImageHolder.subFormFieldName != null || isSubFormExists == false && mcImageHolder.subFormFieldName == null || mcImageHolderList == null) {
											// Marking the holder running keeps later passes and
											// later runs from batching it again while it stays in
											// the queue.
											mcImageHolder.isRunning = true;
											if (mcImageHolderList == null) {
												mcImageHolderList = new ArrayList();
												if (mcImageHolder.subFormFieldName != null) {
													baseSubFormFieldName = mcImageHolder.subFormFieldName;
													isSubFormExists = true;
												}
												if (mcImageHolder.getFieldName().contains(".")) {
													String[] split = mcImageHolder.getFieldName().split(Pattern.quote("."));
													if (split.length > 1) {
														lookupFieldName = split[0];
													}
												}
											}
											mcImageHolderList.add(mcImageHolder);
											count++;
										}
									}
								}
								// Checked after each element, so a batch holds at most the cap.
								if (count >= maximumSizeForSpriteImage) {
									break;
								}
							}
							if (mcImageHolderList != null && mcImageHolderList.size() > 0) {
								SpriteImageDownloadAsyncTask spriteImageAsyncTask = new SpriteImageDownloadAsyncTask(MCSpriteImageDownloader.this, mcImageHolderList, baseSubFormFieldName, lookupFieldName);
								spriteImageAsyncTask.executeOnExecutor(ZCAsyncTask.getZcAsyncExecutor());
								spriteImageDownloadAsyncTask = spriteImageAsyncTask;
							} else {
								break;
							}
						}
					}
				}
				// Cleared only at the end of the run, so calls made while waiting do not schedule
				// a second runnable.
				isStartAsyncTaskRunnableScheduled = false;
			}
		}, 1000);
	}


	/**
	 * One image request: the record and field come from the record value, the view is held weakly,
	 * and the superclass carries the resolution and found flag that the sprite JSON uses.
	 */
	static class MCImageHolder extends SpriteImage.ImageHolderForSpriteJSON {

		/**
		 * Null for prefetch holders, and cleared when another request takes over the same view.
		 */
		private WeakReference<View> imageViewWeakReference = null;
		private String subFormFieldName = null;
		private boolean isRunning = false;
		/**
		 * Identity token matched by cancelDestroyedObjTask.
		 */
		private Object object = null;
		/**
		 * Fixed to the display value at construction; it is the memory-cache key.
		 */
		private String cacheKey = null;
		private LinearLayout fieldLayout;
		/**
		 * Set by the sprite decode, read by writeImagesToFile, cleared by clearObjects.
		 */
		Bitmap bitmap = null;
		private ZCRecordValue recordValue;
		private MCImageHolder.OnImageFetchFinishedListener onImageFetchFinishedListener;
		private OnImageFetchFailed onImageFetchFailed;
		private String dataBlockIdentifier = null;

		/**
		 * recordValue must be non-null, because its field name and display value are read here.
		 */
		public MCImageHolder(long recordID, ZCRecordValue recordValue, View imageView) {
			this.recordID = recordID;
			this.fieldName = recordValue.getField().getFieldName();
			if (imageView != null) {
				this.imageViewWeakReference = new WeakReference(imageView);
			}
			this.recordValue = recordValue;
			this.cacheKey = recordValue.getDisplayValue();
		}

		public void setSubFormFieldName(String subFormFieldName) {
			this.subFormFieldName = subFormFieldName;
		}

		public void setDataBlockIdentifier(String dataBlockIdentifier) {
			this.dataBlockIdentifier = dataBlockIdentifier;
		}

		public void setFieldLayout(LinearLayout fieldLayout) {
			this.fieldLayout = fieldLayout;
		}

		/**
		 * True only when the view's placeholder belongs to a holder with the same display value
		 * whose download has not finished.
		 */
		private boolean isTaskAlreadyAddedForDownload() {
			if (imageViewWeakReference != null) {
				View imageView = imageViewWeakReference.get();
				if (imageView != null) {
					Drawable drawable = null;
					if (imageView instanceof ImageView) {
						drawable = ((ImageView)imageView).getDrawable();
					} else {
						drawable = imageView.getBackground();
					}
					if (drawable instanceof ImageHolderBitmapDrawable) {
						ImageHolderBitmapDrawable imageHolderBitmapDrawable = (ImageHolderBitmapDrawable)drawable;
						if (imageHolderBitmapDrawable.mcImageHolder != null) {
							if (imageHolderBitmapDrawable.mcImageHolder.recordValue.getDisplayValue().equals(this.recordValue.getDisplayValue()) && imageHolderBitmapDrawable.isFinished == false) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		
		/**
		 * The view reference is kept; only the bitmap, layout and identity object are dropped.
		 */
		public void clearObjects() {
			this.bitmap = null;
			this.fieldLayout = null;
			this.object = null;
		}
		
		public void setObject(Object object) {
			this.object = object;
		}

		/**
		 * Takes the last path segment and inserts "_" plus the resolution before the last dot:
		 * "p/img.v2.png" at "710" gives "img.v2_710.png". A name without a dot is returned
		 * unchanged, and a null display value gives null.
		 */
		public String getFileNameForStoringImage(String resolution) {
			String imageFileUrl = this.recordValue.getDisplayValue();
			if (imageFileUrl == null) {
				return null;
			} else {
				String split[] = imageFileUrl.split("/");
				String fileName = split[split.length - 1];
				int dotPosition = fileName.lastIndexOf(".");
				if (resolution != null && !resolution.isEmpty() && dotPosition != -1) {
					fileName = fileName.substring(0, dotPosition) + "_" + resolution + fileName.substring(dotPosition);
				}
				return fileName;
			}
		}

		/**
		 * Installs a new placeholder unless this holder already owns the view's current one.
		 */
		private void addImageHolderBitmapDrawableToImageView(Context context) {
			if (imageViewWeakReference != null) {
				View imageView = imageViewWeakReference.get();
				if (imageView != null) {
					if (imageView instanceof ImageView) {
						Drawable drawable = ((ImageView) imageView).getDrawable();
						if (!(drawable instanceof ImageHolderBitmapDrawable) || ((ImageHolderBitmapDrawable) drawable).mcImageHolder != this) {
							((ImageView) imageView).setImageDrawable(new ImageHolderBitmapDrawable(context.getResources(), null, this));
						}
					} else {
						Drawable drawable = imageView.getBackground();
						if (!(drawable instanceof ImageHolderBitmapDrawable) || ((ImageHolderBitmapDrawable) drawable).mcImageHolder != this) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								imageView.setBackground(new ImageHolderBitmapDrawable(context.getResources(), null, this));
							} else {
								imageView.setBackgroundDrawable(new ImageHolderBitmapDrawable(context.getResources(), null, this));
							}
						}
					}
				}
			}
		}

		//For the same record, there will be only one task of downloading an image. We will be just assigning the already in process image holder object to the newly attached view holders. The task will be delegated to finally update overall view to the newly attached view
		private void copyObjectsFrom(Context context, MCImageHolder mcImageHolder) {
			// The view is taken only if it is still alive; the remaining fields are overwritten
			// unconditionally, so a null listener on the newer holder replaces an existing one.
			if (mcImageHolder.imageViewWeakReference != null) {
				if (mcImageHolder.imageViewWeakReference.get() != null) {
					this.imageViewWeakReference = new WeakReference<>(mcImageHolder.imageViewWeakReference.get());
					this.object = mcImageHolder.object;
					addImageHolderBitmapDrawableToImageView(context);
				}
			}
			this.object = mcImageHolder.object;
			this.fieldLayout = mcImageHolder.fieldLayout;
			this.subFormFieldName = mcImageHolder.subFormFieldName;
			this.onImageFetchFinishedListener = mcImageHolder.onImageFetchFinishedListener;
			this.onImageFetchFailed = mcImageHolder.onImageFetchFailed;
		}
		
		public String getKeyForCache() {
			return this.cacheKey;
		}
		
		/**
		 * Requires the same record ID and recordValue.equals; unlike the cache key, this is not a
		 * comparison of display values.
		 */
		public boolean isEquals(MCImageHolder holder) {
			if (this.recordID == holder.recordID) {
				if (this.recordValue.equals(holder.recordValue)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		/**
		 * Reports whether an image was applied to the view; called only when the holder has a view
		 * reference.
		 */
		private void executeOnImageFetchListener(boolean imageFound) {
			if (this.onImageFetchFinishedListener != null) {
				this.onImageFetchFinishedListener.onImageFetchFinished(imageFound);
			}
		}

		public void setOnImageFetchFinishedListener(MCImageHolder.OnImageFetchFinishedListener onImageFetchFinishedListener) {
			this.onImageFetchFinishedListener = onImageFetchFinishedListener;
		}

		public void setOnImageFetchFailed(OnImageFetchFailed onImageFetchFailed) {
			this.onImageFetchFailed = onImageFetchFailed;
		}

		public static interface OnImageFetchFinishedListener {
			void onImageFetchFinished(boolean result);
		}

		public static interface OnImageFetchFailed {
			void imageFetchFailed();
		}
	}

}
