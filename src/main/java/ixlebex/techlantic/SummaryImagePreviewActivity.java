/*
 * Shows every image of one report record in a swipeable pager and can save an image file to the
 * public Downloads folder. onCreate reads a record id, field name and image index from the intent.
 * It finds that record in the current report, or in the subform report, and builds one
 * SummaryImagePreviewFragment per image URL. It then opens the pager at the requested image.
 * doInBackground and onPostExecute are task callbacks: the first loads a bitmap for imageUrl from
 * the memory cache or the network, and the second shows it. downloadOriginalImage is a static
 * helper that uses the shared downloadingImages set so the same display value is not enqueued
 * twice while a polling thread waits for its download to end.
 */
package ixlebex.techlantic;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As a task invoker it reports the progress bar id set in onCreate, a reload page id of 0 and no
 * crouton. The matching setters for the last two ignore their values.
 */
public class SummaryImagePreviewActivity extends ZCActionBarActivity implements ZCTaskInvoker {


	public static final boolean IS_NEW_PREVIEW_FLOW = true;
	public static final String BITMAP_KEY = "BITMAP_KEY";

	/**
	 * Intent extra keys read in onCreate: the record id as a long (default 0), the field name to
	 * open, and the image's index inside that field's value list (default 0).
	 */
	public static final String SUMMARY_CURRENT_RECORD_ID= "SUMMARY_CURRENT_RECORD_ID";
	public static final String IMAGE_POS_IN_FIELD = "IMAGE_POS_IN_FIELD" ;
	public static final String SUMMARY_FIELD_TO_SHOW = "SUMMARY_FIELD_TO_SHOW";
	public static final String PREVIEW_BITMAP_OBJECT = "SUMMARY_PREVIEW_BITMAP_OBJECT";

	
	//Download Related
	public static Set<String> downloadingImages = Collections.synchronizedSet(new HashSet<String>());
	
	
	/**
	 * IS_SIGNATURE is read in onPostExecute to give the image a white background. IS_SUBFORM makes
	 * onCreate take its report from the "SUBFORM_VIEW" user object.
	 */
	public static final String PREVIEW_IMAGE_URL = "PREVIEW_IMAGE_URL";
	public static final String IS_SIGNATURE = "IS_SIGNATURE";
	public static final String IS_SUBFORM = "IS_SUBFORM";
	public static final String IS_OFFLINE_FLOW = "IS_OFFLINE_FLOW";
	/**
	 * Set in onCreate to the preview activity's progress bar and returned through
	 * getProgressBarId.
	 */
	private int progressBarId = 0;
	
	/**
	 * Inputs for doInBackground. bitmapKey + "_original" is the cache key for the full bitmap, and
	 * bitmapKey alone is the fallback key after an OutOfMemoryError.
	 */
	private String imageUrl = null;
	private String bitmapKey = null;
	private boolean isOfflineFlow = false;
	private ZCReport zcReport = null;
	
	private Bitmap imageBitmap;
	private ZCAsyncTask donloadTask;
	private ProximaNovaTextView actionBarTitleTextView;
	
		
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.summary_image_preview);
		
		 /**Initializing ToolBar*/
        Toolbar toolBar = (Toolbar)findViewById(R.id.toolBar);
        toolBar.setTitle("");
        toolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        
        setSupportActionBar(toolBar);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        
        // Back arrow drawn from an icon-font glyph at size 17, then tinted white with an SRC_ATOP
        // color filter.
        FontIconDrawable toolBarDrawable = new FontIconDrawable(this, getResources().getString(R.string.icon_backarrow), 17, Color.BLACK);
        
        if(toolBarDrawable != null)
        {
        	
        	toolBarDrawable.setColorFilter(getResources().getColor(R.color.white),PorterDuff.Mode.SRC_ATOP);
        	getSupportActionBar().setHomeAsUpIndicator(toolBarDrawable);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        	actionBarTitleTextView = (ProximaNovaTextView)toolBar.findViewById(R.id.actionBarTitle);
        
        // Setting the progress bar id
        setProgressBarId(R.id.previewActivityProgressBar);
        
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
        
        MobileUtil.setTitleBarFromTheme(this, toolBar,1,"");
        // The transparent background is set again after the theme is applied, so it is the last
        // color set on the toolbar.
        toolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    	
    	super.toggleOfflineAndOnlineMode(true, MobileUtil.isNetworkAvailable(this));
         
         // Home-as-up and custom views are switched off again after being enabled above. Back
         // navigation instead goes through the click listener on backCancelActionLayout.
         getSupportActionBar().setDisplayHomeAsUpEnabled(false);
         getSupportActionBar().setDisplayShowCustomEnabled(false);
       
         RelativeLayout toolBarViewLayout = (RelativeLayout)toolBar.findViewById(R.id.backCancelActionLayout);
         
         toolBarViewLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ViewPager recordsViewPager = (ViewPager) findViewById(R.id.summary_Image_Preview_ViewPager);
		LinearLayout tempContainer = (LinearLayout) this.findViewById(R.id.summary_image_container);
		// Only the pager is used here, so the single-image container is hidden.
		tempContainer.setVisibility(View.GONE);
		
		recordsViewPager.setVisibility(View.VISIBLE);
		
		// A missing id extra gives 0, which only matches a record whose id is 0. Otherwise the
		// search below finds nothing and the activity finishes.
		long recordId = getIntent().getLongExtra(SUMMARY_CURRENT_RECORD_ID, 0);
		isOfflineFlow = getIntent().getBooleanExtra(IS_OFFLINE_FLOW,false);
		
		// With IS_SUBFORM set, the subform report replaces the current view. With no report,
		// finish() is followed by return so none of the code below runs.
		zcReport = ZOHOCreator.getCurrentView();
		if(getIntent().getBooleanExtra(IS_SUBFORM,false)){
			zcReport = (ZCReport) MobileUtil.getUserObject("SUBFORM_VIEW");
		}
		if(zcReport == null){
			finish();
			return;
		}
		
		List<ZCRecord> allRecords = zcReport.getRecords();		
		ZCRecord clickedRecord = null;
		
		// Linear search by record id. The first match wins.
		for(int i =0 ; i<allRecords.size() ; i++ ){
			ZCRecord record = allRecords.get(i);
			if(record.getRecordId()==recordId){
				clickedRecord = record;
				break;
			}
		}
		
		if(clickedRecord ==null){
			finish();
			return;
		}
		
		String fieldNameToShow = getIntent().getStringExtra(SUMMARY_FIELD_TO_SHOW);
		
		int imagePos = getIntent().getIntExtra(IMAGE_POS_IN_FIELD, 0);
		
		List<ZCRecordValue> recordValues = clickedRecord.getValues();
		
		for (int i = 0; i < recordValues.size(); i++) {
			
			ZCRecordValue recordValue = recordValues.get(i);
			String fieldName = recordValue.getField().getFieldName();
			
			if(fieldName.equals(fieldNameToShow) && !recordValue.getField().getType().equals(ZCFieldType.IMAGE)){
				recordValue.getField().getType().equals(ZCFieldType.SIGNATURE);
			}
		}
					
		// used to sort the previews based on they are present in the field
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		
		
		// Pager order follows the report's column order, then the URL order inside each value.
		// Only image, signature and file upload columns are considered.
		List<ZCColumn> columns = zcReport.getColumns();
		List<ZCRecordValue> zcValuesArrays =  clickedRecord.getValues();
		int currentImageIndex = 0;
		for (ZCColumn zcColumn : columns) {
			
			if(zcColumn.getType().equals(ZCFieldType.IMAGE) || zcColumn.getType().equals(ZCFieldType.SIGNATURE)|| zcColumn.getType().equals(ZCFieldType.FILE_UPLOAD)) {

				for (ZCRecordValue zcRecordValueObject : zcValuesArrays) {
					
					// Only the first value whose field name matches the column and whose display
					// value is non-empty is used. The break at the end of this block stops the
					// search for that column.
					if(zcColumn.getFieldName().equals(zcRecordValueObject.getField().getFieldName()) && zcRecordValueObject.getDisplayValue() != null && zcRecordValueObject.getDisplayValue().length()>0){

						String imgURLs = zcRecordValueObject.getDisplayValue();
						
						// A multi-image display value holds URLs separated by ", ". For example
						// "a.png, b.jpg" gives two entries.
						String[] imgURLsArray = imgURLs.split(", ");
						
						for (int j = 0; j < imgURLsArray.length; j++) {
							
							String imgUrl = imgURLsArray[j];
							
							if(imgUrl.length()>0){
								// Text after the last dot. "x/photo.png" gives "png", and a URL
								// with no dot gives the whole string, because lastIndexOf returns
								// -1 and the substring starts at 0.
								String extension = imgUrl.substring(imgUrl.lastIndexOf(".")+1);
								
								// Image and signature URLs are always added. File uploads are
								// added only when their extension is in
								// MobileUtil.supportedImageFormats.
								if(zcColumn.getType().equals(ZCFieldType.IMAGE) || zcColumn.getType().equals(ZCFieldType.SIGNATURE)|| (zcColumn.getType().equals(ZCFieldType.FILE_UPLOAD) && MobileUtil.supportedImageFormats.contains(extension)) ) {
									// The index is taken before the add, so it is the page the new
									// fragment will occupy. For example, if an earlier column
									// added 2 pages and imagePos is 1 in the requested field, the
									// start page is 3. Because j counts split entries, empty
									// entries skipped above still count.
									if(fieldNameToShow != null && fieldNameToShow.equals(zcRecordValueObject.getField().getFieldName()) && j == imagePos){
										currentImageIndex = fragmentList.size();
									}
									SummaryImagePreviewFragment summaryImagePreviewFragment = new SummaryImagePreviewFragment(zcReport, zcRecordValueObject, imgUrl);
									summaryImagePreviewFragment.setOfflineFlow(isOfflineFlow);
									fragmentList.add(summaryImagePreviewFragment);	
								} 
								
							}
							
						}
						break;
					}
				}
			}
		}
							
		RecordsPageAdapter recordsPageAdapter = new RecordsPageAdapter(getSupportFragmentManager(), fragmentList);

		// The title follows scrolling. onPageScrolled passes the index of the leftmost visible
		// page, and the title shows that fragment's file name.
		recordsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter)recordsViewPager.getAdapter();
				
				SummaryImagePreviewFragment currentFragment = (SummaryImagePreviewFragment) fragmentPagerAdapter.getItem(position);
				actionBarTitleTextView.setText(currentFragment.getFileName());
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// The adapter is set before setCurrentItem so that the start index refers to the filled
		// pager.
		recordsViewPager.setAdapter(recordsPageAdapter);
		recordsViewPager.setCurrentItem(currentImageIndex);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs after doInBackground. With no bitmap nothing changes. Otherwise previewImageview is
	 * shown, and signatures are drawn on a white background.
	 */
	@Override
	public void onPostExecute() {
		
		if(imageBitmap != null){
			ImageView previewImageView = (ImageView) findViewById(R.id.previewImageview);
			previewImageView.setVisibility(View.VISIBLE);
			
			if(getIntent().getBooleanExtra(IS_SIGNATURE, false)){
				previewImageView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			previewImageView.setImageBitmap(imageBitmap);	
		}
		
	}

	/**
	 * An empty or null imageUrl does nothing. A cache miss downloads the image and caches it under
	 * the "_original" key. A malformed URL leaves imageBitmap null. Running out of memory falls
	 * back to whatever is cached under the plain key.
	 */
	@Override
	public void doInBackground() throws ZCException,
			CloneNotSupportedException {
		
		if (imageUrl != null && imageUrl.length() > 0) {

			imageBitmap = MobileUtil.getBitmapFromMemCache(bitmapKey + "_original");

			if (imageBitmap == null) {
				try {
					URL url = new URL(imageUrl);
					imageBitmap = MobileUtil.downloadBitmapFromUrl(url,true,false,zcReport.getComponentName(),true,true);
					MobileUtil.addBitmapToMemoryCache(bitmapKey + "_original", imageBitmap);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					imageBitmap = MobileUtil.getBitmapFromMemCache(bitmapKey);
				}
			}
		
		}
	
	}

	@Override
	public int getProgressBarId() {
		return this.progressBarId;
	}
	
	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}
	
	@Override
	public int getReloadPageId() {
		return 0;
	}
	
	@Override
	public void setReloadPageId(int reloadPageId) {
	}
	
	@Override
	public boolean getShowCrouton() {
		return false;
	}
	
	@Override
	public void setShowCrouton(boolean showCrouton) {
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	/**
	 * Any running download task is cancelled before the activity closes.
	 */
	@Override
	public void onBackPressed() {
		if(donloadTask!=null){
			donloadTask.cancel(true);
		}
		super.onBackPressed();
	}
	
	/**
	 * downloadingImages is keyed by the record value's display value. A value already in it only
	 * shows the in-progress toast and enqueues nothing.
	 */
	public  static void downloadOriginalImage(final Context context,String url, final ZCRecordValue recordValue)
	{
		if(downloadingImages.contains(recordValue.getDisplayValue()))
		{
			Toast.makeText(context,context.getResources().getString(R.string.photo_preview_message_downloadinginprogress)+"...", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			// The file name is the text after the first "_" in the last "/" segment of the display
			// value, for example "files/12_cat.png" gives "cat.png". A segment with no "_" is used
			// whole, and an empty display value keeps "Image".
			String downloadFileName = "Image";
			String[] downloadFileArray = recordValue.getDisplayValue().split("/");
			if(downloadFileArray.length>0)
			{
				String lastPathSegment = downloadFileArray[downloadFileArray.length-1];
				int index = lastPathSegment.indexOf("_");
				
				if(lastPathSegment.length() >0) {
					
					if(index!=-1) {
						// At least one character must follow the "_". Otherwise the name stays
						// "Image". "abc_d" gives "d".
						if(index+1<lastPathSegment.length())
							downloadFileName = lastPathSegment.substring(index+1);
					}
					else
						downloadFileName = lastPathSegment;
						
				}
				
					
			}
			
			// This is the same path that setDestinationInExternalPublicDir writes to below. An
			// existing file there is reported by a toast instead of being downloaded again, except
			// under the default name "Image", which always downloads.
			File downloadImageFile = new File(Environment.getExternalStorageDirectory(), File.separator+Environment.DIRECTORY_DOWNLOADS+File.separator+downloadFileName);

			if(downloadFileName.equals("Image") || !downloadImageFile.exists())
			{
				final String displayValue = recordValue.getDisplayValue();

				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(url));

				final DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);

				request.setTitle(downloadFileName);
				request.setDescription(context.getResources().getString(R.string.photo_preview_message_downloading)+"...");
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, downloadFileName);
				request.allowScanningByMediaScanner();

				// enqueue file
				final long downloadReferenceId = downloadManager.enqueue(request);

				// polls the download until it succeeds, fails or disappears, then clears the in-progress mark
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isDownloading = true;
						Cursor c = null;
						// Polls without pause until the download reports success or failure, or its row is
						// gone, for example after it was removed. Only then is the in-progress
						// mark cleared.
						while (isDownloading) {
							try{
								DownloadManager.Query query = new DownloadManager.Query();
								query.setFilterById(downloadReferenceId);
								c = downloadManager.query(query);
								// A null or empty cursor means the row is gone, so polling stops
								// and the mark is cleared.
								if (c != null && c.moveToFirst()) {
									int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
									if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
										isDownloading = false;
										downloadingImages.remove(displayValue);
									}
								} else {
									isDownloading = false;
									downloadingImages.remove(displayValue);
								}
							}
							finally{
								// The cursor is closed on every pass before the next query opens a
								// new one.
								if(c!=null)
									c.close();
							}
						}
					}
				});
				// The mark is added before the thread starts, so the thread's remove cannot run
				// before the add.
				downloadingImages.add(displayValue);
				thread.start();
				Toast.makeText(context,context.getResources().getString(R.string.photo_preview_message_downloadinginprogress)+"...",Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context,context.getResources().getString(R.string.photo_preview_label_photoalreadyexists)+downloadImageFile.getAbsolutePath(),Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The preview changes nothing when the connection mode switches.
	 */
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,
			boolean isNetworkAvailable) {
		
	}

}
