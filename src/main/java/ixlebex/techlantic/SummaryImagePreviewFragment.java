/*
 * Shows one image-type field value of a report record full screen in a zoomable TouchImageView and
 * lets the user share it. The constructor turns the raw field value into a download URL, a cache
 * key and a display file name. onStart and setUserVisibleHint call loadImage, which runs a
 * ZCAsyncTask: its doInBackground fetches the bitmap from the record database or the network, and
 * its onPostExecute shows it. The bitmap is kept in imageBitmap and in the shared memory cache, so
 * a recreated view can show it at once. The share menu item reads that bitmap or its downloaded
 * file.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ortiz.touch.TouchImageView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Acts as its own ZCTaskInvoker: the task built in loadImage calls back doInBackground and
 * onPostExecute here, while the crouton and reload members do nothing.
 */
public class SummaryImagePreviewFragment extends ZCFragment implements
		ZCTaskInvoker {
	/**
	 * Null until loaded; the load, show and share steps all check it, and onDestroyView clears it.
	 */
	private Bitmap imageBitmap;
	private View fragmentView;
	private String fileName = "Image";

	private String previewImageUrl;
	private String imageValue;
	private ZCRecordValue zcRecordValue = null;

	private String bitmapCacheKey;
	private Activity mActivity;

	/**
	 * Fixed at construction; it enables the share menu item, and its negation is passed to both
	 * download helpers.
	 */
	private final boolean isMediaDownloadable;

	private static final String TAG = "SUMMARY_IMAGE_PREVIEW";
	private ZCAsyncTask asyncTask;
	/**
	 * Set through setOfflineFlow; when true, doInBackground first tries the local record database.
	 */
	private boolean isOfflineFlow = false;

	private int progressBarId = 0;
	private String compDisplayName;
	/**
	 * Becomes true in onStart, so a visibility change before the fragment starts does not trigger
	 * a load.
	 */
	private boolean isFragmentStarted = false;

	/**
	 * Last path segment of the raw value; it names the temporary share file so that
	 * onActivityResult can delete it.
	 */
	private String fileNameInCreator = "Image";

	/**
	 * Needs a non-null record value with a field and a non-null imageValue. File-upload fields
	 * always go through getFileDownloadURL with the whole value as the file name.
	 */
	@SuppressLint("ValidFragment")
	public SummaryImagePreviewFragment(ZCReport form,
			ZCRecordValue zcRecordValue, String imageValue) {
		this.zcRecordValue = zcRecordValue;
		this.isMediaDownloadable = ZCViewUtil
				.isMediaDownloadableForField(zcRecordValue);
		this.compDisplayName = form.getComponentName();
		this.imageValue = imageValue;

		String fieldName = zcRecordValue.getField().getFieldName();
		if (zcRecordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD)) {
			previewImageUrl = ZOHOCreator.getFileDownloadURL(this.imageValue,
					form.getAppOwner(), form.getAppLinkName(),
					form.getComponentLinkName(), true, fieldName, null, null);
		} else {
			// A value that starts with a slash, or holds no slash at all, is treated as a file
			// reference and only its last segment is kept. For example, "/x/y/1_a.png" becomes
			// "1_a.png", and "1_a.png" stays as it is. Image fields pass the extra "1310"
			// argument; other types pass null.
			if (this.imageValue.startsWith("/")
					|| !this.imageValue.contains("/")) {
				String[] ss = this.imageValue.split("/");
				if (zcRecordValue.getField().getType()
						.equals(ZCFieldType.IMAGE)) {
					previewImageUrl = ZOHOCreator.getFileDownloadURL(
							ss[ss.length - 1], form.getAppOwner(),
							form.getAppLinkName(), form.getComponentLinkName(),
							true, fieldName, "1310", null);
				} else {
					previewImageUrl = ZOHOCreator.getFileDownloadURL(
							ss[ss.length - 1], form.getAppOwner(),
							form.getAppLinkName(), form.getComponentLinkName(),
							true, fieldName, null, null);
				}
			} else if (this.imageValue.startsWith("http")
					&& !this.imageValue.contains("appcreator.zoho.com")) {
				previewImageUrl = this.imageValue;
				// The URL itself is the default; it is rebuilt only when it lies on the export
				// server domain and has more than three path segments after that domain.
				if (this.imageValue.contains(ZOHOCreator
						.getCreatorExportServerDomain())) {
					// Skips the domain and the slash after it. The first three segments fill the
					// owner, app link name and component link name slots, and the last one is the
					// file name, as in owner/app/report/f/1_a.png.
					String urlString = this.imageValue
							.substring(this.imageValue
									.indexOf(ZOHOCreator
											.getCreatorExportServerDomain())
									+ ZOHOCreator.getCreatorExportServerDomain()
											.length() + 1);
					String[] ss = urlString.split("/");
					if (ss.length > 3) {
						previewImageUrl = ZOHOCreator.getFileDownloadURL(
								ss[ss.length - 1], ss[0], ss[1], ss[2], true,
								fieldName, "1310", null);
					}
				} else if (this.imageValue.startsWith(MobileUtil
						.getCreatorServerDomainWithPrefix())) {
					// Same rebuild for URLs that begin with the prefixed server domain; the prefix
					// length plus one slash is cut off.
					String urlString = this.imageValue
							.substring(MobileUtil.getCreatorServerDomainWithPrefix()
									.length() + 1);
					String[] ss = urlString.split("/");
					if (ss.length > 3) {
						previewImageUrl = ZOHOCreator.getFileDownloadURL(
								ss[ss.length - 1], ss[0], ss[1], ss[2], true,
								fieldName, "1310", null);
					}
				} else {
					previewImageUrl = this.imageValue;
				}
			} else {
				// Any other value, such as a relative path or a URL on the excluded host, is
				// fetched as given.
				previewImageUrl = this.imageValue;
			}
		}
		// The raw value, not the URL, keys the memory cache; the full bitmap is stored under this
		// key plus "_original".
		bitmapCacheKey = this.imageValue;

		String[] ss = this.imageValue.split("/");
		if (ss.length > 0) {
			fileNameInCreator = ss[ss.length - 1];
			// The display name drops everything up to the first underscore, so "12_photo.jpg"
			// gives "photo.jpg". A name that ends in its first underscore keeps the default
			// "Image", and a name with no underscore is used whole.
			int u = fileNameInCreator.indexOf("_");
			if (fileNameInCreator.length() > 0) {
				if (u != -1) {
					if (u + 1 < fileNameInCreator.length()) {
						fileName = fileNameInCreator.substring(u + 1);
					}
				} else {
					fileName = fileNameInCreator;
				}
			}
		}
	}

	/**
	 * Used when Android re-creates the fragment; no record data is set, so previewImageUrl stays
	 * null and doInBackground fetches nothing.
	 */
	public SummaryImagePreviewFragment() {
		isMediaDownloadable = false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Kept as the context for the share and result handlers, which build file paths and the
		// FileProvider URI from it.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(
				R.layout.layout_for_summary_image_preview_fragment, null, false);

		setProgressBarId(R.id.summary_Image_Preview_Fragment_PreviewActivityProgressBar);

		// A bitmap cached by an earlier load of the same value is shown at once, and loadImage
		// then starts no task because imageBitmap is already set.
		imageBitmap = MobileUtil.getBitmapFromMemCache(bitmapCacheKey
				+ "_original");
		if (imageBitmap != null) {
			setImageToImageView();
		}
		return fragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		isFragmentStarted = true;
		// Loads only when the fragment is marked visible; otherwise setUserVisibleHint starts the
		// load later.
		if (isFragmentStarted && getUserVisibleHint()) {
			loadImage();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requires a created view as well as a started fragment, because onPostExecute writes into
		// fragmentView.
		if (isFragmentStarted && isVisibleToUser && fragmentView != null) {
			loadImage();
		}
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Runs off the main thread and does nothing when there is no URL or when the bitmap
		// already came from the cache.
		if (previewImageUrl != null && previewImageUrl.length() > 0
				&& imageBitmap == null) {
			try {
				if (isOfflineFlow) {
					try {
						// The offline lookup is keyed by the record value itself. A missing, empty
						// or undecodable entry, or any exception, falls through to the network
						// download.
						byte[] bitmapByteArray = ZOHOCreator
								.getRecordDBHelper().getImageBitmap(
										zcRecordValue.getValue());
						if (bitmapByteArray != null
								&& bitmapByteArray.length > 0) {
							imageBitmap = BitmapFactory.decodeByteArray(
									bitmapByteArray, 0,
									bitmapByteArray.length);
						}
						if (imageBitmap != null) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				imageBitmap = MobileUtil.downloadBitmapFromUrl(new URL(
						previewImageUrl), true, true, compDisplayName, true,
						!isMediaDownloadable);
				// Stored under the "_original" key that onCreateView reads.
				MobileUtil.addBitmapToMemoryCache(bitmapCacheKey + "_original",
						imageBitmap);
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// When memory runs out, falls back to whatever the cache holds under the bare key;
				// that may be null, which then shows the no-image text.
				imageBitmap = MobileUtil.getBitmapFromMemCache(bitmapCacheKey);
			}
		}
	}

	@Override
	public void onPostExecute() {
		// Back on the main thread after the task, this shows either the bitmap or the no-image
		// message.
		setImageToImageView();
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public void reloadComponent() {

	}

	@Override
	public void setShowCrouton(boolean showCrouton) {

	}

	@Override
	public void setReloadPageId(int reloadPageId) {

	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public int getReloadPageId() {
		return 0;
	}

	public void loadImage() {
		if (imageBitmap == null) {
			// Starts a task only when there is no bitmap and no task is pending or running, so
			// repeated visibility changes do not start parallel downloads; a finished task is
			// replaced by a new one.
			if (asyncTask == null
					|| (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
				asyncTask = new ZCAsyncTask(this);
				asyncTask.execute();
			}
		}
	}

	/**
	 * Needs fragmentView to be set; it swaps between the image view and the no-image text, and for
	 * signature fields it adds a white background behind the bitmap.
	 */
	private void setImageToImageView() {
		if (imageBitmap != null) {
			fragmentView.findViewById(
					R.id.summary_Image_Preview_Fragment_No_Image_Found_TextView)
					.setVisibility(View.GONE);
			if (imageBitmap != null) {
				final TouchImageView imageView = (TouchImageView) fragmentView
						.findViewById(R.id.summary_Image_Preview_Fragment_PreviewImageview);
				imageView.setVisibility(View.VISIBLE);
				if (zcRecordValue.getField().getType()
						.equals(ZCFieldType.SIGNATURE)) {
					imageView.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
				imageView.setImageBitmap(imageBitmap);
			}
		} else {
			fragmentView.findViewById(R.id.summary_Image_Preview_Fragment_PreviewImageview).setVisibility(View.GONE);
			fragmentView.findViewById(R.id.summary_Image_Preview_Fragment_No_Image_Found_TextView).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The share action reuses the add-record menu's action_add item with a new title and a
		// share icon, so onOptionsItemSelected treats action_add as share.
		if (isMediaDownloadable) {
			inflater.inflate(R.menu.add_record, menu);
			MenuItem item = menu.findItem(R.id.action_add);
			item.setTitle(getActivity().getResources().getString(R.string.sectionsettings_label_share));
			item.setIcon(new FontIconDrawable(getActivity(), getString(R.string.icon_share), 22, Color.WHITE));
		} else {
			super.onCreateOptionsMenu(menu, inflater);
			return;
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_add:
			// Sharing needs a loaded bitmap and a granted app permission; otherwise the tap is
			// still consumed but nothing is shared.
			if (imageBitmap != null && MobileUtil.checkAppPermission(getActivity(), this, 103, 200, true)) {
				File imageFile = null;
				String imageFilePath = null;

				try {
					// Prefers the file that the download step saved for this URL; a malformed URL
					// or a missing file leads to the fallback below.
					imageFilePath = StorageUtil.getFilePathFromDownloadImageURLForSummary(mActivity,
											new URL(previewImageUrl), compDisplayName, !isMediaDownloadable);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if (imageFilePath != null) {
					imageFile = new File(imageFilePath);
				}

				// Fall back to writing the bitmap into a temporary share file
				if (imageFile == null || !imageFile.exists()) {
					StorageUtil.writeImageToFile(StorageUtil
							.getShareImageDummyStorageFolder(mActivity,
									fileNameInCreator), imageBitmap);
					imageFile = new File(StorageUtil
							.getShareImageDummyStorageFolder(mActivity,
									fileNameInCreator));
				}
				if (imageFile.exists()) {
					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					// From Android N on, file URIs cannot be handed to other apps. The file
					// therefore goes out through the FileProvider authority, the package name plus
					// ".provider", with a read grant.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
										mActivity, mActivity.getApplicationContext().getPackageName() + ".provider",
										imageFile));
					} else {
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					}

					// With this request code, onActivityResult can delete the
					// temporary copy afterwards.
					startActivityForResult(shareIntent, REQUEST_CODE_SHARE_IMAGE);
				} else {
					// Shown when neither the downloaded file nor the written copy exists.
					MobileUtil
							.showAlertDialog(
									getActivity(),
									mActivity
											.getResources()
											.getString(
													R.string.recordsummary_photopreview_errormessage_share),
									"");
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public String getFileName() {
		return fileName;
	}

	public String getBitmapCacheKey() {
		return bitmapCacheKey;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	@Override
	public void onDestroyView() {
		// Resetting asyncTask to null and cancelling an unfinished task lets loadImage start a
		// fresh load once the view is recreated.
		fragmentView = null;
		imageBitmap = null;
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
		asyncTask = null;
		super.onDestroyView();
	}

	private static final int REQUEST_CODE_SHARE_IMAGE = 1000;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code and removes the temporary copy, named from fileNameInCreator,
		// once the share screen returns.
		if (requestCode == REQUEST_CODE_SHARE_IMAGE) {
			StorageUtil.deleteFile(StorageUtil
					.getShareImageDummyStorageFolder(mActivity, fileNameInCreator));
		}

	}

	/**
	 * Read in doInBackground, so it must be set before loadImage runs to affect that load.
	 */
	public void setOfflineFlow(boolean isOfflineFlow) {
		this.isOfflineFlow = isOfflineFlow;
	}

	public ZCRecordValue getZcRecordValue() {
		return zcRecordValue;
	}
}
