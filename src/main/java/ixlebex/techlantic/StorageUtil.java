/*
 * Manages the app's media files on the device. It builds download folders under external storage
 * at start-up, maps image download URLs to local file paths, writes downloaded streams to those
 * paths and returns streams over the written files, and deletes or sizes folders.
 * getFilePathFromDownloadImageURLForSummary does the URL-to-path mapping, and the store, lookup
 * and delete methods for summary images all call it, so they share one naming scheme. Stream
 * writes go through writeImageStreamToFile, which writes a ".temp" sibling and then renames it
 * into place. Whether summary images are cached at all is read once from the "Login" shared
 * preferences and kept in a static field, which the setter keeps in step.
 */
package ixlebex.techlantic;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class StorageUtil {

	private static final String LOG_TAG = "STORAGE";
	/**
	 * Cached preference value. It is null until first read or set; after that,
	 * isStoreImageInDeviceStorageOptionEnabed no longer reads shared preferences.
	 */
	private static Boolean isStoreImageInDeviceStorageOptionEnabed;

	/**
	 * Subfolder of the external cache directory, created by init and used by
	 * getShareImageDummyStorageFolder for images handed to other apps.
	 */
	public static final String SHARE_IMAGE_DUMMY_STORAGE_FOLDER = "share_dummy";

	/**
	 * Creates the download folders, clears the cached photo folder on start-up and creates the
	 * share folder in the external cache; any failure is only logged, leaving later folders
	 * uncreated.
	 */
	public static void init(Context activity) {
		try {
			// Each download folder starts with the app's label, read through its label resource,
			// so all of them sit under <external storage>/<label>/.
			String application = activity.getString(activity.getApplicationInfo().labelRes);

			// Initializing the audio file download folder
			String rootAudioDirectory = Environment.getExternalStorageDirectory() + File.separator + application
					+ File.separator + activity.getResources().getString(R.string.filelocation_folder_label_audio);
			File dir = new File(rootAudioDirectory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Initializing the photo file original download folder
			String rootOriginalPhotoDirectory = Environment.getExternalStorageDirectory() + File.separator + application
					+ File.separator + activity.getResources().getString(R.string.filelocation_folder_label_photo)
					+ File.separator + "original";
			dir = new File(rootOriginalPhotoDirectory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Initializing the video file download folder
			String rootVideoDirectory = Environment.getExternalStorageDirectory() + File.separator + application
					+ File.separator + activity.getResources().getString(R.string.filelocation_folder_label_video);
			dir = new File(rootVideoDirectory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Initializing the file download folder
			String rootFileDirectory = Environment.getExternalStorageDirectory() + File.separator + application
					+ File.separator + activity.getResources().getString(R.string.filelocation_folder_label_file);
			dir = new File(rootFileDirectory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Empty the photo files folder on application start up
			String rootPhotoDirectory = Environment.getExternalStorageDirectory() + File.separator + application
					+ File.separator + activity.getResources().getString(R.string.filelocation_folder_label_photo)
					+ File.separator
					+ activity.getResources().getString(R.string.filelocation_folder_label_zohocreatorimages);
			dir = new File(rootPhotoDirectory);
			if (dir.exists()) {
				// Only the folder named by the images-label resource under the photo folder is
				// emptied; the "original" subfolder created above is left alone.
				MobileUtil.deleteFilesInFolder(dir);
			}

			// Creating folder to save the share image to other apps..
			String shareImageDummyStorageFolder = activity.getExternalCacheDir() + File.separator
					+ SHARE_IMAGE_DUMMY_STORAGE_FOLDER;
			dir = new File(shareImageDummyStorageFolder);
			if (!dir.exists()) {
				dir.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the path, including any missing parents, only when external storage is mounted
	 * read-write; otherwise it returns without creating anything.
	 */
	public static void createDirectoriesInExternalDirectoryIfNotExists(String path) {
		if (!isExternalStorageWritable()) {
			return;
		}

		File file = new File(path);
		
		if (!file.exists()) {
			file.mkdirs();
		}

	}

	/**
	 * Returns the total byte length of all files under dir, recursing into subfolders; a missing
	 * folder gives 0.
	 */
	public static long getSizeOfFolder(File dir) {

		return getSizeOfFolder(dir, 0);
	}

	/**
	 * Adds the lengths of dir's files to size. Each subfolder is summed from 0 and then added, so
	 * the running total is not counted twice. A null listing, as for a plain file or an unreadable
	 * folder, leaves size unchanged.
	 */
	private static long getSizeOfFolder(File dir, long size) {
		if (dir.exists()) {

			File[] files = dir.listFiles();

			if (files != null) {

				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						size = size + getSizeOfFolder(files[i], 0);
					} else {
						size = size + files[i].length();
					}
				}

			}
			return size;
		}
		return size;
	}

	/**
	 * Deletes each entry directly inside the external cache directory. File.delete does not remove
	 * non-empty folders, so a subfolder such as the share folder stays unless it is empty.
	 */
	public static void clearCacheDirectory(Context activity) {
		File dir = activity.getExternalCacheDir();
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {

				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Builds <external cache>/share_dummy/<imgFileName>; the folder itself is created by init, not
	 * here.
	 */
	public static String getShareImageDummyStorageFolder(Context activity, String imgFileName) {

		// The parts are joined by the directory separator.
		return activity.getExternalCacheDir() + File.separator + SHARE_IMAGE_DUMMY_STORAGE_FOLDER
				+ File.separator + imgFileName;
	}

	/**
	 * No separator is added here; callers such as getFilePathForMediaField append a file name
	 * directly to this result.
	 */
	public static String getReportSummaryImageDownloadLocation(Context activity) {

		return Environment.getExternalStorageDirectory() + MobileUtil.getPhotoFileRootDownloadLocation(activity);

	}

	/**
	 * Same suffix as the external location, but rooted at the app's private files directory; used
	 * as the internal alternative for summary images.
	 */
	public static String getInternalStoargePathForPhoto(Context activity) {
		return activity.getFilesDir() + MobileUtil.getInternalStorageImagePathForReport(activity);

	}

	/* Checks if external storage is available to at least read */
	static boolean isExternalStorageReadable() {
		// Storage mounted read-only still counts as readable.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available for read and write */
	static boolean isExternalStorageWritable() {
		// Only a fully mounted state counts; read-only media is not writable.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 and replaces any existing file. It does nothing if
	 * external storage isn't writable, and it logs failures instead of throwing, so callers get no
	 * signal that the write failed.
	 */
	public static void writeImageToFile(String fullFileName, Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			if (!isExternalStorageWritable()) {
				Log.d(LOG_TAG, "External storage not writable");
				return;
			}
			fos = new FileOutputStream(fullFileName, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException ex) {
			Log.e(LOG_TAG, ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies src to fullFileName through a fullFileName.temp file that is renamed when the copy is
	 * done, so this method never leaves a half-written fullFileName. Only InterruptedIOException
	 * reaches the caller; on any other failure, fullFileName is not created or replaced.
	 */
	public static void writeImageStreamToFile(String fullFileName, InputStream src) throws InterruptedIOException {
		FileOutputStream fos = null;
		try {
			if (!isExternalStorageWritable()) {
				Log.d(LOG_TAG, "External storage not writable");
				return;
			}

			File file = new File(fullFileName + ".temp");
			if (file.exists()) {
				// A leftover temp file from an earlier copy is removed before writing starts.
				file.delete();
				file = new File(fullFileName + ".temp");
			}
			fos = new FileOutputStream(file, false);

			// 8192-byte buffer. read returns -1 only at end of stream, and each chunk of len bytes
			// is written as it arrives.
			byte[] buf = new byte[8192];
			int len;
			while ((len = src.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			// The result of renameTo is not checked here; callers test whether fullFileName exists
			// instead, as storeImageFromInputStream does.
			new File(fullFileName + ".temp").renameTo(new File(fullFileName));

		} catch (FileNotFoundException ex) {
			Log.e(LOG_TAG, ex.getMessage());
		} catch (InterruptedIOException ex) {
			ex.printStackTrace();
			// Rethrown so a cancelled read reaches the caller instead of being swallowed like
			// other errors.
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when storage is unreadable, the file is missing, decoding fails inside
	 * BitmapFactory, or any exception is caught.
	 */
	public static Bitmap getImageFromFile(String fullFileName) {
		Bitmap bitmap = null;
		try {
			if (!isExternalStorageReadable()) {
				Log.d(LOG_TAG, "External storage not readable");
				return null;
			}
			File file = new File(fullFileName);
			if (!file.exists()) {
				return null;
			}
			
			bitmap = BitmapFactory.decodeFile(fullFileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Missing files are ignored, and a failed delete is not reported.
	 */
	public static void deleteFile(String fullFilename) {
		try {
			File file = new File(fullFilename);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the flag with a synchronous commit and updates the static cache, so later reads see
	 * the new value without rereading preferences.
	 */
	public static void setIsStoreImageInDeviceStorageOptionEnabed(Context appContext, Boolean pref) {
		appContext.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putBoolean("IS_STORE_IMAGE_LOCALLY_PREF_ENABLED", pref).commit();
		isStoreImageInDeviceStorageOptionEnabed = pref;
	}

	/**
	 * Reads the preference only on first use, defaulting to true when it was never set, and then
	 * returns the cached value.
	 */
	public static Boolean isStoreImageInDeviceStorageOptionEnabed(Context appContext) {

		if (isStoreImageInDeviceStorageOptionEnabed == null) {
			isStoreImageInDeviceStorageOptionEnabed = appContext.getSharedPreferences("Login", Context.MODE_PRIVATE)
					.getBoolean("IS_STORE_IMAGE_LOCALLY_PREF_ENABLED", true);
		}

		return isStoreImageInDeviceStorageOptionEnabed;
	}

	// summary Images from download file url
	@SuppressWarnings("resource")
	public static InputStream storeSummaryImageFromInputStreamAndGetFileInputStream(Context c,
			HttpURLConnection connection, String appName, boolean defaultUseInternalStorage)
					throws InterruptedIOException {
		// Returns null when there is no connection, caching is off, or the URL maps to no local
		// path. In the first two cases the connection's input stream is not opened here.
		if (connection == null) {
			return null;
		}
		try {

			if (!isStoreImageInDeviceStorageOptionEnabed(c)) {
				return null;
			}

			String filePath = getFilePathFromDownloadImageURLForSummary(c, connection.getURL(), appName,
					defaultUseInternalStorage);
			if (filePath != null) {
				// Any IOException, whether from opening the connection's stream or from the
				// overload, is logged and gives null.
				return storeSummaryImageFromInputStreamAndGetFileInputStream(c, connection.getInputStream(), filePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Writes stream to filePath, closes stream, and returns a new stream over the written file so
	 * the caller reads from disk. It returns null when caching is off, filePath is null, or no
	 * file exists after the write.
	 */
	public static InputStream storeSummaryImageFromInputStreamAndGetFileInputStream(Context c, InputStream stream,
			String filePath) throws InterruptedIOException {

		try {

			if (!isStoreImageInDeviceStorageOptionEnabed(c)) {
				return null;
			}

			if (filePath != null) {
				writeImageStreamToFile(filePath, stream);
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream fip = new FileInputStream(file);
					// The source is closed only once the file exists; on the null-return paths it
					// is left open.
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return fip;
				}
			}
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the file that a summary URL maps to, without downloading anything; null means the
	 * image is not stored or the URL can't be mapped.
	 */
	public static InputStream getSummaryImageFileInputStreamIfAvailable(Context c, URL url, String appName,
			boolean defaultUseInternal) {
		String filePath = getFilePathFromDownloadImageURLForSummary(c, url, appName, defaultUseInternal);
		return getImageFileInputStreamIfAvailable(filePath);
	}

	public static InputStream getImageFileInputStreamIfAvailable(String filePath) {
		if (filePath != null) {
			try {
				File file = new File(filePath);
				if (file.exists()) {
					return new FileInputStream(file);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Uses the same URL-to-path mapping as the store methods, so it removes the file they would
	 * write for the same arguments.
	 */
	public static void deleteSummaryImageStoredFromInputStrean(Context c, URL url, String appName,
			boolean defaultUseInternal) {
		try {
			String filePath = getFilePathFromDownloadImageURLForSummary(c, url, appName, defaultUseInternal);
			if (filePath != null) {
				deleteFile(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a URL only when its path contains DownloadFileFromMig and WRITE_EXTERNAL_STORAGE is
	 * granted; every other URL gives null and is never stored.
	 */
	static String getFilePathFromDownloadImageURLForSummary(Context c, URL url, String appName,
			boolean defaultUseInternal) {

		if (url == null || !url.getPath().contains("DownloadFileFromMig")) {
			return null;
		}
		if (PermissionChecker.checkSelfPermission(c,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED) {
			return null;
		}

		String query = url.getQuery();
		// Splits the query on a literal &. Each known key keeps the text after its first = (or
		// after the first / for filepath); a key with an empty value is skipped, and a repeated
		// key keeps its last value.
		String params[] = query.split(Pattern.quote("&"));
		String filePath = null, size = null, viewLinkName = null, appLinkName = null, sharedBy = null,
				isAnnotation = null;
		for (String string : params) {
			if (string.startsWith("filepath=/") && string.length() > "filepath=/".length()) {
				// Example: filepath=/a/b.jpg gives a/b.jpg, because the first / comes right after
				// the key.
				filePath = string.substring(string.indexOf("/") + 1);
			} else if (string.startsWith("size=") && string.length() > "size=".length()) {
				size = string.substring(string.indexOf("=") + 1);
			} else if (string.startsWith("appLinkName=") && string.length() > "appLinkName=".length()) {
				appLinkName = string.substring(string.indexOf("=") + 1);
			} else if (string.startsWith("viewLinkName=") && string.length() > "viewLinkName=".length()) {
				viewLinkName = string.substring(string.indexOf("=") + 1);
			} else if (string.startsWith("sharedBy=") && string.length() > "sharedBy=".length()) {
				sharedBy = string.substring(string.indexOf("=") + 1);
			} else if (string.startsWith("isannotation=") && string.length() > "isannotation=".length()) {
				isAnnotation = string.substring(string.indexOf("=") + 1);
			}
		}

		// Images shared by this account, or shown in a view whose app owner is this account, are
		// never stored.
		if ("developerzohomynt".equals(sharedBy) || (ZOHOCreator.getCurrentView() != null
				&& "developerzohomynt".equals(ZOHOCreator.getCurrentView().getAppOwner()))) {
			return null;
		}

		ZOHOCreator.getCurrentApplication();

		if (filePath != null) {
			// When isannotation is true, a path ending in _nonAnnotatedOrigImg is not stored.
			if ("true".equals(isAnnotation) && filePath.endsWith("_nonAnnotatedOrigImg")) {
				return null;
			}

			// A one-character path is not mapped.
			if (filePath.length() > 1) {
				int index = filePath.lastIndexOf(".");
				// Use internal storage when the file is missing from the external download location
				// and either already exists in internal storage or internal storage is the default.
				String downloadLocation = getReportSummaryImageDownloadLocation(c);
				if (!(new File(downloadLocation + filePath).exists())
						&& ((new File(getInternalStoargePathForPhoto(c) + filePath)).exists() || defaultUseInternal)) {
					downloadLocation = getInternalStoargePathForPhoto(c);
				}

				String folderPath = downloadLocation;
				File folder = new File(folderPath);
				// Only the root folder is created here; subfolders named inside filepath are not.
				if (!folder.exists()) {
					folder.mkdirs();
				}
				// A dot that is neither the first nor the last character marks the extension. With
				// size=1310 the size goes before it: a/b.jpg becomes <folder>a/b_1310.jpg.
				// Otherwise the path is used as given.
				if (index > 0 && index < filePath.length() - 1) {
					if (size != null && size.equals("1310")) {
						return pathInsideFolder(folderPath,
								folderPath + filePath.substring(0, index) + "_" + 1310 + filePath.substring(index));
					} else {
						if (size != null && size.equals("1310")) {
							return pathInsideFolder(folderPath,
									folderPath + filePath.substring(0, index) + "_" + 1310 + filePath.substring(index));
						} else {
							return pathInsideFolder(folderPath, folderPath + filePath);
						}

					}
				} else {
					return pathInsideFolder(folderPath, folderPath + filePath);
				}
			}
		}
		return null;
	}

	/**
	 * Returns path only if its canonical form lies strictly inside folderPath's canonical form. A
	 * name that climbs out, such as ../x.jpg, gives null, as do the folder itself and an I/O error
	 * while resolving either path.
	 */
	private static String pathInsideFolder(String folderPath, String path) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (target.startsWith(base + File.separator)) {
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a media field value to the local file it would be stored at. Only values on either
	 * server domain, absolute paths and bare names are mapped; anything else, and any other field
	 * type, is returned unchanged.
	 */
	static String getFilePathForMediaField(Context c, ZCRecordValue recordValue) {
		ZCField field = recordValue.getField();
		String urlString = recordValue.getValue();
		if (urlString.contains("://" + ZOHOCreator.getCreatorExportServerDomain())
				|| urlString.contains("://" + MobileUtil.getCreatorServerDomainWithPrefix())
				|| urlString.startsWith("/") || !urlString.contains("/")) {
			String temp[] = urlString.split("/");
			// The file name is the last /-separated segment; for a bare name it is the whole
			// value.
			String name = temp[temp.length - 1];
			if (field.getType().equals(ZCFieldType.IMAGE)) {// Image
				int index = name.lastIndexOf(".");
				// Images get _1310 before the last dot, so pic.png becomes <photo
				// location>pic_1310.png, matching the size=1310 naming in
				// getFilePathFromDownloadImageURLForSummary; names without a dot are used as they
				// are.
				if (index != -1) {
					return getReportSummaryImageDownloadLocation(c) + name.substring(0, index) + "_" + 1310
							+ name.substring(index);
				} else {
					return getReportSummaryImageDownloadLocation(c) + name;
				}
			} else if (field.getType().equals(ZCFieldType.SIGNATURE)) {// Signature
				return getReportSummaryImageDownloadLocation(c) + name;
			} else if (field.getType().equals(ZCFieldType.FILE_UPLOAD)) {// File
				String folderPath = Environment.getExternalStorageDirectory() + MobileUtil.getFileDownloadLocation(c);
				return folderPath + name;
			}
		}
		return urlString;
	}

	public static boolean storeImageFromInputStream(InputStream stream, String filePath)
			throws InterruptedIOException {

		// Returns true only when the file exists after the copy, and closes stream only in that
		// case. A null stream or path gives false.
		if (stream == null) {
			return false;
		}

		try {
			if (filePath != null) {
				writeImageStreamToFile(filePath, stream);
				if (new File(filePath).exists()) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Downloads the URL filePath to localPath unless localPath already exists. It returns true
	 * only in that already-present case; after a download attempt it returns false.
	 */
	public static boolean downloadFileAndStoreItInFile(String filePath, String localPath) throws Throwable {

		InputStream is = null;
		HttpURLConnection conn = null;
		URL url = null;

		try {
			if (new File(localPath).exists()) {
				return true;
			}

			// Called before the connection is opened so any custom socket factory is already in
			// place.
			ZOHOCreator.setCustomSocketFactoryIfRequired();

			url = new URL(filePath);

			conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString());

			// Portal sessions send the user's auth token. Otherwise, with OAuth enabled, the
			// prefixed OAuth access token is sent; if neither applies, no Authorization header is
			// set.
			if (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null) {
				conn.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true).getAuthToken());
			} else if (ZOHOCreator.oAuthImplementationEnabled) {
				conn.setRequestProperty("Authorization",
						"Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper().getAccessToken());
			}

			is = conn.getInputStream();

			// The boolean result is ignored. An InterruptedIOException from the copy is an
			// IOException and is handled by the catch below.
			storeImageFromInputStream(is, localPath);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged; localPath is left untouched and false is returned.
			e.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			// Failures after this point delete localPath so a partial file isn't taken as a stored
			// copy, which would make the next call return true at once.
			deleteFile(localPath);
			throw ioexception;
		} catch (ZCException zcexception) {
			zcexception.printStackTrace();
			deleteFile(localPath);
			// Only a ZCException of type 1 is rethrown; any other type is logged, localPath is
			// removed and false is returned.
			if (zcexception.getType() == 1) {
				throw zcexception;
			}
		} catch (java.lang.OutOfMemoryError oom) {
			oom.printStackTrace();
			deleteFile(localPath);
			throw oom;
		} catch (Throwable th) {
			th.printStackTrace();
			deleteFile(localPath);
			throw th;
		} finally {
			// Runs on every path, including the early return, where both references are still
			// null.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	/**
	 * Same as the Context overload but without the preference check; every exception,
	 * InterruptedIOException included, is logged and gives null.
	 */
	public static InputStream storeImageFromInputStreamAndGetFileInputStream(InputStream stream, String filePath) {

		if (stream == null) {
			return null;
		}

		try {
			if (filePath != null) {
				writeImageStreamToFile(filePath, stream);
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream fip = new FileInputStream(file);
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return fip;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static void deleteOldFileDirectories(Context activity) {
		try {
			// Runs only with WRITE_EXTERNAL_STORAGE granted, and recursively removes a fixed set
			// of named folders under the external root and under <label>/.
			if (PermissionChecker.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {

				String application = activity.getString(activity.getApplicationInfo().labelRes);

				File ZohoCreatorCameraDir = new File(
						Environment.getExternalStorageDirectory() + File.separator + "Zoho Creator Camera");

				File oldPhotoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Photo");

				File oldAudioDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Audio");

				File oldVideoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Video");

				File oldFileDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "File");

				File oldcameraDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Zoho Creator Camera");

				File oldProflieDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Profile");

				File oldTempDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Temp");

				File oldOriginalPhotoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Photo" + File.separator + "original");

				File photoReportsZCDirectroy = new File(Environment.getExternalStorageDirectory() + File.separator
						+ application + File.separator + "Photo" + File.separator + "Zoho Creator Photos");

				// The Photo folder goes first with all its contents, so the two later Photo
				// subfolder deletions usually find nothing left.
				deleteFileOrDirectoryIfExists(oldPhotoDirectory);
				deleteFileOrDirectoryIfExists(oldAudioDirectory);
				deleteFileOrDirectoryIfExists(oldVideoDirectory);
				deleteFileOrDirectoryIfExists(oldFileDirectory);
				deleteFileOrDirectoryIfExists(oldcameraDirectory);
				deleteFileOrDirectoryIfExists(oldProflieDirectory);
				deleteFileOrDirectoryIfExists(oldTempDirectory);
				deleteFileOrDirectoryIfExists(ZohoCreatorCameraDir);
				deleteFileOrDirectoryIfExists(oldOriginalPhotoDirectory);
				deleteFileOrDirectoryIfExists(photoReportsZCDirectroy);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are also reported as a non-fatal analytics event.
			MobileUtil.addJAnalyticsNonFatalException("Delete Old Directories", e);
		}

	}

	/**
	 * Deletes depth-first, children before the folder, because File.delete only removes empty
	 * folders. Delete results are ignored, so an entry that can't be deleted stays in place
	 * without notice.
	 */
	private static void deleteFileOrDirectoryIfExists(File dir) {
		if (dir.exists()) {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFileOrDirectoryIfExists(files[i]);
					}
				}
			}
			dir.delete();
		}
	}

	/**
	 * Sums file lengths recursively, like getSizeOfFolder; a missing directory gives 0.
	 */
	public static long getSizeOfDir(File directory) {
		if (directory.exists()) {
			long result = 0;
			File[] fileList = directory.listFiles();
			for (int i = 0; i < fileList.length; i++) {

				if (fileList[i].isDirectory()) {
					result += getSizeOfDir(fileList[i]);
				} else {
					result += fileList[i].length();
				}

			}

			return result;
		} else {
			return 0;
		}

	}

	public static void deleteMediaCacheFilesFromInternalStorage(Context context) {
		// The zc_media_files_cache folder under the app's private files directory is removed
		// together with its contents.
		File dir = new File(context.getFilesDir().getPath() + File.separator + "zc_media_files_cache");
		if (dir.exists()) {
			deleteFileOrDirectoryIfExists(dir);
		}
	}

	public static void deleteMediaCacheFilesFromInternalStorage(File folderToBeDeleted) {
		// A null folder is ignored, and a missing one is left as it is by
		// deleteFileOrDirectoryIfExists.
		if (folderToBeDeleted != null) {
			deleteFileOrDirectoryIfExists(folderToBeDeleted);
		}
	}
}
