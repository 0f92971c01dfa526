/*
 * Lists downloads in a dialog, one row per DownloadingView in the first map of the list, with row
 * positions mapped to map keys through keyPostionMap. getView puts each row in a cancelling,
 * completed or in-progress state. For in-progress rows it starts timer tasks that tick the percent
 * text and the remaining-time text between real requests, while the progress bar animates toward
 * the next step. Tapping the progress area asks for confirmation and then marks the download
 * cancelled. Completion is written once to the record DB helper.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadsDialogListArrayAdapter extends ArrayAdapter<HashMap<String, DownloadingView>>{
	Context context = null;
	LayoutInflater inflator = null;
	/**
	 * Only the map at index 0 is ever read, so the list must hold at least one map. An empty list
	 * makes the constructor throw.
	 */
	List<HashMap<String, DownloadingView>> downloadingViewslst = new ArrayList<HashMap<String,DownloadingView>>();
	/**
	 * Built from the key iteration order of that map. It must be rebuilt through
	 * notifyDataSetChangedForDownloadingView when keys change, or positions point at stale keys.
	 */
	HashMap<Integer, String> keyPostionMap = new HashMap<Integer, String>();
	AlertDialog alertDialog = null;
	String completedTextFromRes = "";
	String cancellingTextFromRes = "";
	Timer timer = new Timer();
	boolean isMaterialTheme = false;
	public DownloadsDialogListArrayAdapter(Context context, List<HashMap<String, DownloadingView>> resource) {
		super(context, 0, resource);
		int index = -1;
		this.context = context;
		this.downloadingViewslst = resource;
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(String key : resource.get(0).keySet()){
			String keyString = key.toString();
			keyPostionMap.put(++index, keyString);
		}
		// The material layout shows the labels as they are, and the other layout upper-cases them.
		isMaterialTheme = (ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL) ? true : false ;
		if(isMaterialTheme){
			completedTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_completed);
			cancellingTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_cancelling);

		}else{
			completedTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_completed).toUpperCase();
			cancellingTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_cancelling).toUpperCase();
		}
	}

	@Override
	public int getCount() {
		// The count comes from the map itself, not from keyPostionMap, so the two only agree while
		// the key mapping is current.
		return downloadingViewslst.get(0).size();
	}
	/**
	 * Returns null for a position beyond the key mapping or a key with no view.
	 */
	public DownloadingView getDownloadingView(int position){
		if(position<keyPostionMap.size()) {
			String keyString = keyPostionMap.get(position);
			if(keyString != null && downloadingViewslst.size() > 0){
				return downloadingViewslst.get(0).get(keyString);
			}
		}
		return null;
	}
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder view_holder = null;
		boolean isRowRecycled = false;
		// A fresh row inflates the theme's layout and caches its child views in a ViewHolder
		// stored as the tag. A recycled row reuses those cached views.
		if(convertView == null){
			view_holder = new ViewHolder();
			if(isMaterialTheme){
				convertView = inflator.inflate(R.layout.downloads_dialog_list_item_appbox, null, false);
			}else{
				convertView = inflator.inflate(R.layout.downloads_dialog_list_item, null, false);
			}
			ProximaNovaTextView closeImg = (ProximaNovaTextView)convertView.findViewById(R.id.downloadsDialogList_DownloadCloseImageView);
			view_holder.appNameTextView = (ProximaNovaTextView)convertView.findViewById(R.id.downloadsDialogList_AppNameTextView);
			view_holder.reportNameTextView = (ProximaNovaTextView)convertView.findViewById(R.id.downloadsDialogList_ReportNameTextView);
			view_holder.completedTextView = (ProximaNovaTextView)convertView.findViewById(R.id.downloadsDialogList_CompletedTextView);
			view_holder.downloadingInfoLayout = (RelativeLayout)convertView.findViewById(R.id.downloadsDialogList_ProgressInfo);
			view_holder.remainingTimeTextView = (ProximaNovaTextView)convertView.findViewById(R.id.downloadsDialogList_RemainingTimeTextView);
			view_holder.progressBar = (CustomProgressBar)convertView.findViewById(R.id.downloadsDialogList_DownloadProgressBar);
			if(isMaterialTheme){
				closeImg.setTextColor(context.getResources().getColor(R.color.theme_color_one_flat_layout));		
				// The material layout has no percent text, so its whole info area serves as the
				// tappable progress area.
				view_holder.progressBarLayout = view_holder.downloadingInfoLayout;
				view_holder.percentCompleteTextView = null;
				Drawable progressDrawable = view_holder.progressBar.getProgressDrawable();
				if(progressDrawable != null && progressDrawable instanceof LayerDrawable){
					LayerDrawable layerDrawable = (LayerDrawable)progressDrawable;
					Drawable progressBarProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
					Drawable progressBarSecondaryProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
					if(progressBarProgressDrawable != null){
						progressBarProgressDrawable.setColorFilter(Color.parseColor("#0076ff"), PorterDuff.Mode.SRC_ATOP);
					}
					if(progressBarSecondaryProgressDrawable != null){
						progressBarSecondaryProgressDrawable.setColorFilter(Color.parseColor("#ededed"), PorterDuff.Mode.SRC_ATOP);
					}
				}
			}else{
				closeImg.setTextColor(context.getResources().getColor(R.color.save_offline_progress_color));				
				view_holder.progressBarLayout = (RelativeLayout)convertView.findViewById(R.id.downloadsDialogList_ProgressBarParentLayout);
				view_holder.percentCompleteTextView = (ProximaNovaTextView)convertView.findViewById(R.id.downloadsDialogList_PercentCompleteTextView);
			}
			convertView.setTag(view_holder);
		}
		else{
			view_holder = (ViewHolder)convertView.getTag();
			isRowRecycled = true;
		}
		final String keyForDownloadingView = keyPostionMap.get(position);
		DownloadingView downloadingView = downloadingViewslst.get(0).get(keyForDownloadingView);
		view_holder.appNameTextView.setText(downloadingView.getAppDisplayName());
		view_holder.reportNameTextView.setText(downloadingView.getViewDisplayName());
		float progress = downloadingView.getCurrentProgress();
		float tempProgress = downloadingView.getTempProgress();
		long estimatedTime = downloadingView.getTempEstimationTime();
		// A recycled row may still run tasks for another item, so they are stopped before
		// rebinding.
		if(view_holder.timeDecreasingTimerTask != null){
			view_holder.timeDecreasingTimerTask.cancel();
		}		
		if(view_holder.progressIncreaseTimerTask != null){
			view_holder.progressIncreaseTimerTask.cancel();
		}
		if(downloadingView.isCancelled() && progress != 100F){
			view_holder.completedTextView.setText(cancellingTextFromRes);
			view_holder.remainingTimeTextView.setVisibility(View.GONE);
			view_holder.downloadingInfoLayout.setVisibility(View.GONE);
			view_holder.completedTextView.setVisibility(View.VISIBLE);
		}else{
			// A fresh row at 100 percent shows completed at once. A recycled row at 100 goes to
			// the branch below, so the bar can animate to its maximum first. Completion is written
			// to the database only the first time it is seen.
			if(downloadingView.isProgressCompleted() || (!isRowRecycled && progress >= 100F)){
				view_holder.remainingTimeTextView.setVisibility(View.GONE);
				view_holder.downloadingInfoLayout.setVisibility(View.GONE);
				view_holder.completedTextView.setVisibility(View.VISIBLE);
				view_holder.completedTextView.setText(completedTextFromRes);
				if(!downloadingView.isCompletedSeenByUser()){
					if(ZOHOCreator.getRecordDBHelper() !=null){
						ZOHOCreator.getRecordDBHelper().setIsDownloadCompletionViewedByUserInViewTable(keyForDownloadingView, true);
					}
					downloadingView.setIsCompletedSeenByUser(true);
				}
				downloadingView.setIsProgressCompleted(true);
			}
			else{
				long timeForOneRequest = downloadingView.getEstimatedTimeForOneRequest();
				float nextProgress = downloadingView.getNextProgress();
				long timeForFinishNextProgress = downloadingView.getNextProgressFinishTime();
				if(progress > nextProgress){
					nextProgress = progress;
				}
				// Interpolation needs a positive per-request time. The interpolated progress is
				// truncated to whole percent.
				if(nextProgress > progress && timeForOneRequest > 0 && progress < 100F){
					downloadingView.calculateChangedProgressAndEstimatedTime();
					tempProgress = (int)downloadingView.getTempProgress();
					estimatedTime = downloadingView.getTempEstimationTime();
				}
				if(estimatedTime == -1){
					view_holder.remainingTimeTextView.setVisibility(View.GONE);
				}
				else if(!(isRowRecycled && view_holder.remainingTimeTextView.getVisibility() == View.VISIBLE)){
					view_holder.remainingTimeTextView.setText(MobileUtil.getTextForEstimationTime(estimatedTime));
					view_holder.remainingTimeTextView.setVisibility(View.VISIBLE);
				}
				
				long progressIncreaseInterval = -1L;
				// The target is truncated and, while unfinished, lowered by one. With next at
				// 66.67 it becomes 65, and the percent task started at tempProgress - 1 then
				// displays tempProgress up to 66.
				int _tempProgress = (int)tempProgress, _progress = (int)nextProgress;

				if(progress < 100){
					_progress--;
				}
				if(nextProgress > progress && timeForOneRequest > 0){
					// Milliseconds per percent. For example, 3000 ms over a 33.33 step gives 90
					// ms.
					progressIncreaseInterval = (long)(timeForOneRequest / (nextProgress - progress));
					if (view_holder.percentCompleteTextView != null) {
						view_holder.progressIncreaseTimerTask = new ProgressIncreaseTimerTask(downloadingView, _tempProgress - 1, _progress, view_holder.percentCompleteTextView);
						view_holder.progressIncreaseTimerTask.getTimer().scheduleAtFixedRate(view_holder.progressIncreaseTimerTask, 0, progressIncreaseInterval);
					}
					
					// remaining time once the next step finishes, minus the interval rounded up to whole seconds
					long timeDecreasingInterval = progressIncreaseInterval%1000 == 0 ? 
							timeForFinishNextProgress - ((progressIncreaseInterval/1000)*1000) : timeForFinishNextProgress - (((progressIncreaseInterval/1000)+1)*1000);
					// With an estimate of 6000 ms, 3000 ms per request and a 90 ms interval, the
					// floor is 3000 - 1000 = 2000. Since that is below 6000, a once-per-second
					// countdown starts after 1 s. Otherwise the estimate is shown without ticking.
					if(timeDecreasingInterval < estimatedTime){
						view_holder.timeDecreasingTimerTask = new MobileUtil.TimeDecreasingTimerTask(estimatedTime, timeDecreasingInterval, view_holder.remainingTimeTextView);
						view_holder.timeDecreasingTimerTask.getTimer().scheduleAtFixedRate(view_holder.timeDecreasingTimerTask, 1000, 1000);
					}else{
						view_holder.remainingTimeTextView.setText(MobileUtil.getTextForEstimationTime(estimatedTime));
						view_holder.remainingTimeTextView.setVisibility(View.VISIBLE);
					}
				}
				
				if (view_holder.percentCompleteTextView != null) {
					view_holder.percentCompleteTextView.setText(_tempProgress + "%");
				}
				view_holder.progressBar.setProgressByAnimationAndMoveToNextProgress(_tempProgress, isRowRecycled, _progress, progressIncreaseInterval);
				// Reaching here at 100 percent implies a recycled row. The row waits for the bar
				// to hit its maximum, then flags completion and refreshes, so the next bind takes
				// the completed branch.
				if(progress >= 100F){
					view_holder.completedTextView.setText(completedTextFromRes);
					if (view_holder.progressBar.getProgress() < view_holder.progressBar.getMax()) {
						view_holder.progressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
							
							@Override
							public void onMaxReached(View view) {
								DownloadingView downloadingView = downloadingViewslst.get(0).get(keyForDownloadingView);
								if (downloadingView != null) {
									if (downloadingView.getCurrentProgress() >= 100F) {
										downloadingView.setIsProgressCompleted(true);
									}
								}
								notifyDataSetChanged();
							}
						});
					} else {
						view_holder.remainingTimeTextView.setVisibility(View.GONE);
						view_holder.downloadingInfoLayout.setVisibility(View.GONE);
						view_holder.completedTextView.setVisibility(View.VISIBLE);
						if (!downloadingView.isCompletedSeenByUser()) {
							if (ZOHOCreator.getRecordDBHelper() != null) {
								ZOHOCreator.getRecordDBHelper().setIsDownloadCompletionViewedByUserInViewTable(keyForDownloadingView, true);
							}
							downloadingView.setIsCompletedSeenByUser(true);
						}
					}
				}
				else{
					view_holder.completedTextView.setVisibility(View.GONE);
					view_holder.downloadingInfoLayout.setVisibility(View.VISIBLE);
					// Tapping the progress area asks for confirmation before cancelling this
					// download.
					view_holder.progressBarLayout.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View view) {
							final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", 
									context.getResources().getString(R.string.downloadsoffline_message_saveofflinecanceldownload), 
									context.getResources().getString(R.string.ui_label_yes));

							// The negative button can be a custom group holding a text view or a
							// plain Button, and both get the "no" label.
							View negativeButton = MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE);
							if(negativeButton instanceof ViewGroup){
								TextView message =  (TextView)((ViewGroup)negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt);
								message.setText(context.getString(R.string.ui_label_no));
							}else if(negativeButton instanceof Button){
								((Button)negativeButton).setText(context.getString(R.string.ui_label_no));
							}
							MobileUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Looks the view up again by key at click time and skips
									// cancelling if it finished meanwhile.
									DownloadingView downloadingView = downloadingViewslst.get(0).get(keyForDownloadingView);
									if(downloadingView != null && downloadingView.getCurrentProgress() != 100F){
										downloadingView.setIsCancelled(true);
									}
									dialog.dismiss();
									notifyDataSetChanged();
								}
							});
						}
					});
				}
			}
		
		}
		return convertView;
	}
	/**
	 * Counts the percent text upward once per scheduled tick on its own Timer, so cancelling the
	 * task also stops that timer's thread. Text changes are posted to the view, because the tick
	 * runs off the UI thread.
	 */
	class ProgressIncreaseTimerTask extends TimerTask{
		Timer timer = new Timer();
		boolean isCancelled = false;
		DownloadingView downloadingView = null;
		int currentProgress = 0, targetProgress = 0;
		ProximaNovaTextView progressTextView = null;
		ProgressIncreaseTimerTask(DownloadingView downloadingView, int currentProgress, int targetProgress, ProximaNovaTextView progressTextView){
			this.downloadingView = downloadingView;
			this.currentProgress = currentProgress;
			this.targetProgress = targetProgress;
			this.progressTextView = progressTextView;
		}
		@Override
		public void run() {
			if(progressTextView != null && currentProgress <= targetProgress){
				currentProgress ++;
				progressTextView.post(new Runnable() {
					@Override
					public void run() {
						if(!isCancelled && downloadingView != null && progressTextView != null){
							progressTextView.setText(currentProgress + "%");
						}
					}
				});
			}
			else{
				cancel();
			}
		}
		public Timer getTimer(){
			return timer;
		}
		/**
		 * The flag stops runnables that were already posted from writing text after the task is
		 * cancelled.
		 */
		public boolean cancel(){
			isCancelled = true;
			timer.cancel();
			return super.cancel();
		}
	}
	/**
	 * Rebuilds the position mapping only when the given key is absent from the map. A present key
	 * just refreshes the rows.
	 */
	public void notifyDataSetChangedForDownloadingView(String reponseString){
		DownloadingView view = downloadingViewslst.get(0).get(reponseString);
		if(view == null){
			int count = -1;
			keyPostionMap.clear();
			Iterator downloadingViewIterator = downloadingViewslst.get(0).keySet().iterator();
			while(downloadingViewIterator.hasNext()){
				String key = downloadingViewIterator.next().toString();
				keyPostionMap.put(++count, key);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Keeps the running timer tasks with the row, so a recycled row can cancel them before
	 * rebinding.
	 */
	class ViewHolder{
		RelativeLayout downloadingInfoLayout;
		RelativeLayout progressBarLayout;
		ProximaNovaTextView percentCompleteTextView;
		CustomProgressBar progressBar;
		ProximaNovaTextView appNameTextView;
		ProximaNovaTextView reportNameTextView;
		ProximaNovaTextView remainingTimeTextView;
		ProximaNovaTextView completedTextView;
		ProgressIncreaseTimerTask progressIncreaseTimerTask;
		MobileUtil.TimeDecreasingTimerTask timeDecreasingTimerTask;
	}
}
