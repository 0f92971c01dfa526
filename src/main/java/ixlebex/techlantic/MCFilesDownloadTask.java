/*
 * Fetches or writes a list of files under external storage on a background thread, then can open a
 * share screen with those files attached. onPreExecute shows the shared loader, doInBackground
 * handles each entry in order, and onPostExecute resets the loader and starts the share. URL
 * entries are streamed from the network, and the other entries are written from a bitmap or a
 * string. setIntentForSharingAction must be called before execute for the share to happen, and its
 * flag controls whether string entries are written and attached.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MCFilesDownloadTask extends AsyncTask<Object, Object, Object> {

	private Activity activity;
	private List<MCDownloadFilesTemplateForSharing> downloadFilesList;
	private Intent shareIntent = null;
	private int shareRequestCode = 0;
	/**
	 * False by default, so entries that carry only a writing string are neither written nor
	 * attached unless the flag is set.
	 */
	private boolean isContentFileAttached = false;
	
	public MCFilesDownloadTask( Activity activity, List<MCDownloadFilesTemplateForSharing> downloadFilesList ) {
		this.activity = activity;
		this.downloadFilesList = downloadFilesList;
	}
	
	public void onPreExecute() {
		super.onPreExecute();
		// MobileUtil holds the loader settings statically, so they are set here before showing it
		// and restored in onPostExecute and onCancelled.
		MobileUtil.setLoaderType( 999 );
		MobileUtil.setLoaderText( this.activity.getResources().getString( R.string.sectionsettings_sharing_message ) + "..." );
		MobileUtil.showProgressBar( this.activity, null );
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			/* Download Assets */
			for ( int i = 0; i < this.downloadFilesList.size(); i++ ) {
				MCDownloadFilesTemplateForSharing downloadFile = this.downloadFilesList.get( i );
				String url = downloadFile.getUrlPath();
				String localPath = downloadFile.getLocalPathToStore();
				Bitmap imageBitmap = downloadFile.getBitmap();
				String writingString = downloadFile.getWritingString();
				if ( url != null ) { //Download Assets With Help of URL
					HttpURLConnection ucon = (HttpURLConnection) new URL( url ).openConnection();
					
					// The local path is appended directly to the storage root, so it needs a
					// leading separator; "/share/a.jpg" resolves to that file under the root.
					File file = new File( Environment.getExternalStorageDirectory() + localPath  );
					// A file that already exists is kept as is and not fetched again.
					if ( file == null || file.exists() ) {
						continue;
					}
						
					byte[] buffer = null;
					FileOutputStream fos = null;
					InputStream is = null;
					boolean completed = false;
					try {  
						buffer = new byte[1024];
						int len = 0;
						fos = new FileOutputStream( file );
						is = ucon.getInputStream(); 
						// Copies the stream in 1024-byte chunks until read returns -1.
						while(( (len = is.read(buffer) ) != -1) && (buffer != null)) {  
							fos.write(buffer, 0, len);  
						}  
						fos.close();  
						completed = true;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if ( fos != null ) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if ( is != null ) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						ucon.disconnect();
						// Removes a partial file after a failed copy, because an existing file
						// would be skipped on later runs and attached when sharing.
						if ( !completed ) {
							file.delete();
						}
					}
				} else { //Write Assets when no url is available
					// Entries without a bitmap are written only when they have a string and
					// content files are attached; a null bitmap with the string "x" and the flag
					// false is skipped.
					if ( imageBitmap == null && ( writingString == null || !isContentFileAttached ) ) {
						continue;
					}
					
					File file = new File( Environment.getExternalStorageDirectory() + localPath  );
					FileOutputStream fos = null;
					boolean written = false;
					try {
							fos = new FileOutputStream( file );
							try {
								if ( imageBitmap != null ) {
									// A bitmap wins over a string and is saved as JPEG at quality
									// 90; a false return becomes an exception so that written
									// stays false.
									if ( !imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos) ) {
										throw new IOException( "Bitmap compression failed" );
									}
								} else if ( writingString != null ) {
									fos.write(writingString.getBytes());
								}
								fos.flush();
								written = true;
							} catch (Exception ex) {  
								ex.printStackTrace();  
							} 
		
				     } catch (Exception e) {
				       e.printStackTrace();
				     } finally {
				    	try {
							if ( fos != null ) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
				    	// Deletes the output when nothing was fully written, which keeps it out of
				    	// the shared list.
				    	if ( !written ) {
				    		file.delete();
				    	}
				     }
				}
			}
		} catch (Exception e) {
			// An exception reaching here ends the loop, so later entries are left unprocessed, yet
			// null is still returned.
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		MobileUtil.dismissProgressBar( null );
		MobileUtil.setLoaderText( this.activity.getString( R.string.ui_label_loading ) + "..." );
		MobileUtil.setLoaderType( 998 );
		// doInBackground always returns null, so the share starts whenever an intent was set.
		if ( this.shareIntent != null && result == null ) {
			this.startActivityForShare();
		}
	}
	
	@Override
    protected void onCancelled() {
		MobileUtil.dismissProgressBar( null );
		MobileUtil.setLoaderText( this.activity.getString( R.string.ui_label_loading ) + "..." );
		MobileUtil.setLoaderType( 998 );
    }
	
	/**
	 * Must be called before execute, because onPostExecute reads these fields when the task
	 * finishes.
	 */
	public void setIntentForSharingAction ( Intent shareIntent, int shareRequestCode, boolean isContentFileAttached ) {
		this.shareIntent = shareIntent;
		this.shareRequestCode = shareRequestCode;
		this.isContentFileAttached = isContentFileAttached;
	}
	
	public void startActivityForShare () {
		/* Attach local files */
		ArrayList<Uri> imageUris = new ArrayList<Uri>(); 
		for ( int i = 0; i < downloadFilesList.size(); i++ ) {
			MCDownloadFilesTemplateForSharing downloadFile = this.downloadFilesList.get( i );
			String path = downloadFile.getLocalPathToStore();
			String writingString = downloadFile.getWritingString();
			// Uses the same rule as writing, so string entries are attached only when content
			// files are attached.
			if ( writingString != null && !this.isContentFileAttached ) {
				continue;
			}
			File file = new File( Environment.getExternalStorageDirectory() + path  );
			if ( file != null && file.exists() ) {
				imageUris.add( Uri.fromFile(file) ); 
			}
		}
		this.shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		// A request code of -1 starts the share without a result and closes this activity with
		// RESULT_OK.
		if ( this.shareRequestCode != -1 ) {
			this.activity.startActivityForResult( shareIntent, shareRequestCode );
		} else {
			this.activity.startActivity( shareIntent );
			this.activity.setResult( Activity.RESULT_OK );
			this.activity.finish();
		}
	}
	
}
