/*
 * Tracks the progress of a paged download, where each request fetches up to pageSize records and
 * adds 100/totalNoOfRequest percent. It keeps two sets of values. The committed progress and
 * estimationTime move only in increaseProgress, once per finished request, with the estimate
 * rebuilt from a running average of request times. The temp progress and estimate are interpolated
 * by calculateChangedProgressAndEstimatedTime from the time elapsed since requestSendTime, so a
 * display can advance between requests. An estimate of -1 means no timing is known yet.
 */
package ixlebex.techlantic;

public class DownloadingView {
	private String tableName= "", appOwner = "", appLinkName = "", viewLinkName = "", appDisplayName = "", viewDisplayName = "";
	private boolean isCancelled = false;
	private int totalNoOfRecords = 0;
	private int pageSize = 200;
	private float eachProgressIncreaseValue = 0;
	private int totalNoOfRequest = 0;
	private int noOfRequestDone = 0;
	private float progress = 0;
	private long estimationTime = -1;
	private long totalTimeTaken = 0;
	private int noOfTimedRequest = 0;
	private float tempProgress = 0;
	private long tempEstimationTime = -1;
	private long requestSendTime = -1;
	private boolean isCompletedSeenByUser = false;
	private boolean isProgressCompleted = false;
	/**
	 * Request counts use ceiling division, so 450 records at pageSize 200 give 2 full pages plus 1
	 * partial, which is 3 requests. A pageSize of 0 throws ArithmeticException.
	 */
	public DownloadingView(String tableName, String appOwner,  String appLinkName, String viewLinkName, String appDisplayName, String viewDisplayName,
			int totalNoOfRecords, int pageSize, int totalNoOfRecordsProcessed, long averageRequestTime){
		this.tableName = tableName;
		this.appOwner = appOwner;
		this.appLinkName = appLinkName;
		this.viewLinkName = viewLinkName;
		this.appDisplayName = appDisplayName;
		this.viewDisplayName = viewDisplayName;
		this.totalNoOfRecords = totalNoOfRecords;
		this.pageSize = pageSize;
		totalNoOfRequest = totalNoOfRecords/pageSize;
		if(totalNoOfRecords%pageSize != 0){
			totalNoOfRequest ++;
		}
		// When resuming, done and remaining requests are each rounded up, so the total can exceed
		// the plain count. For 400 records with 210 processed, the plain count is 2, but done is 2
		// and remaining 190 needs 1, so the total is 3.
		if(totalNoOfRecordsProcessed > 0){
			noOfRequestDone = totalNoOfRecordsProcessed/pageSize;
			if(totalNoOfRecordsProcessed%pageSize != 0){
				noOfRequestDone ++;
			}
			int noOfRecordsToBeProcessed =  totalNoOfRecords - totalNoOfRecordsProcessed;
			int noOfRequest = noOfRecordsToBeProcessed/pageSize;
			if(noOfRecordsToBeProcessed%pageSize != 0){
				noOfRequest ++;
			}
			totalNoOfRequest = noOfRequestDone + noOfRequest;
		}
		// With 3 requests each step is 33.33 percent. Zero requests give an infinite step.
		eachProgressIncreaseValue = 100F / totalNoOfRequest;
		if(totalNoOfRecordsProcessed > 0){
			progress = eachProgressIncreaseValue * noOfRequestDone;
			tempProgress = progress;
			// An average of -1 means the time is unknown. Otherwise totalTimeTaken and
			// noOfTimedRequest are seeded as if the processed requests took the average, so
			// increaseProgress continues that running average.
			if(averageRequestTime > -1L){
				//add remaining records estimated time
				estimationTime = (totalNoOfRequest - noOfRequestDone)*averageRequestTime;
				tempEstimationTime = estimationTime;
				//add estimation time for processed records
				totalTimeTaken =(noOfRequestDone)*averageRequestTime;
				noOfTimedRequest = noOfRequestDone;
			}
		}
	}
	public String getTableName(){
		return tableName;
	}
	public float getEachProgressIncreaseValue(){
		return eachProgressIncreaseValue;
	}
	public float getCurrentProgress(){
		return progress;
	}
	public float getNextProgress(){
		if(progress < 100F){
			return progress + eachProgressIncreaseValue;
		}
		else{
			return progress;
		}
	}
	public long getEstimatedTimeForCompletion(){
		return estimationTime;
	}
	/**
	 * Splits the remaining estimate evenly over the requests still to do. It returns -1 with no
	 * estimate and 0 when none remain, which also avoids dividing by zero.
	 */
	public long getEstimatedTimeForOneRequest(){
		if(totalNoOfRequest != noOfRequestDone && estimationTime != -1){
			return estimationTime / (totalNoOfRequest - noOfRequestDone);
		}
		else if(estimationTime == -1){
			return -1;
		}
		else{
			return 0;
		}
	}
	/**
	 * Same split as above, applied to a caller-supplied estimate instead of the stored one.
	 */
	public long getEstimatedTimeForOneRequest(long estimated_time){
		if(totalNoOfRequest != noOfRequestDone && estimated_time != -1){
			return estimated_time / (totalNoOfRequest - noOfRequestDone);
		}
		else if(estimated_time == -1){
			return -1;
		}
		else{
			return 0;
		}
	}
	/**
	 * Estimated remaining time once the next request finishes, or -1 with no estimate.
	 */
	public long getNextProgressFinishTime(){
		if(estimationTime != -1){
			return estimationTime - getEstimatedTimeForOneRequest();
		}
		return -1;
	}
	public long getTimeDiffAfterRequestSendTime(){
		return System.currentTimeMillis() - requestSendTime;
	}
	/**
	 * Records one finished request. The new estimate is the truncated average time times the
	 * requests left. For example, 3000 ms over 2 timed requests with 5 total and 2 done gives 1500
	 * * 3 = 4500 ms.
	 */
	public void increaseProgress(long time_takn_for_this_request, boolean isLastRequest){
		progress = progress + eachProgressIncreaseValue;
		totalTimeTaken = totalTimeTaken + time_takn_for_this_request;
		noOfRequestDone ++;
		noOfTimedRequest ++;
		if(noOfRequestDone > 0){
			estimationTime = (totalTimeTaken/noOfTimedRequest) * (totalNoOfRequest - noOfRequestDone);
		}
		else{
			estimationTime = -1;
		}
		// Summed float steps may not land exactly on 100, so the last request forces completion
		// and a zero estimate.
		if(progress != 100F && isLastRequest){
			progress = 100F;
			noOfRequestDone = totalNoOfRequest;
			estimationTime = 0;
		}
		// Restarts the interpolation clock and syncs the temp values, so display values never lag
		// a committed step.
		requestSendTime = System.currentTimeMillis();
		tempProgress = progress;
		tempEstimationTime = estimationTime;
	}
	public void calculateChangedProgressAndEstimatedTime(){
		float currentProgress = getCurrentProgress();
		// Interpolates only after a send time is known, with an estimate, and before completion.
		// Otherwise the temp values mirror the committed ones.
		if(requestSendTime != -1 && estimationTime > -1 && currentProgress < 100F){
			float nextProgress = getNextProgress();
			long timeForOnePercentageIncrease = getEstimatedTimeForOneRequest();
			long timeFromRequestSendToNow = System.currentTimeMillis() - requestSendTime;
			if(timeForOnePercentageIncrease > -1){
				// Elapsed ms divided by ms per unit of progress. The long division truncates, so
				// progress moves in whole units, and the divisor is kept at least 1 when a step is
				// longer than the request time.
				float changedProgress = currentProgress + (timeFromRequestSendToNow/Math.max(1L, (long)(timeForOnePercentageIncrease/(nextProgress - currentProgress))));
				// Example: progress 33.33, next 66.67, 3000 ms per request gives 90 ms per unit.
				// After 900 ms that is 43.33. After 4000 ms, 77.33 overshoots, so progress is
				// clamped to 66.67 and the estimate drops by one full request.
				if(changedProgress <= nextProgress){
					tempProgress = changedProgress;
					tempEstimationTime = estimationTime - timeFromRequestSendToNow;
				}
				else{
					tempProgress = nextProgress;
					tempEstimationTime = estimationTime - timeForOnePercentageIncrease;
				}
			}
			else{
				tempProgress = progress;
				tempEstimationTime = estimationTime;
			}
		}
		else{
			tempProgress = progress;
			tempEstimationTime = estimationTime;
		}
		
	}
	public void setIsCancelled(boolean flag){
		isCancelled = flag;
	}
	public boolean isCancelled(){
		return isCancelled;
	}
	public String getAppDisplayName(){
		return appDisplayName;
	}
	public String getViewDisplayName(){
		return viewDisplayName;
	}
	public int getRemainingRequest(){
		return (totalNoOfRequest - noOfRequestDone);
	}
	public int getNoOfCallDone(){
		return this.noOfRequestDone;
	}
	public void setTempProgress(float tempProgress){
		this.tempProgress = tempProgress;
	}
	public void setTempEstimationTime(long tempEstimationTime){
		this.tempEstimationTime = tempEstimationTime;
	}
	public float getTempProgress(){
		return tempProgress;
	}
	public long getTempEstimationTime(){
		return tempEstimationTime;
	}
	/**
	 * Sets the same send time that increaseProgress resets, which restarts interpolation from the
	 * given time.
	 */
	public void setRequestHitTime(long hit_time){
		this.requestSendTime = hit_time;
	}
	public void setIsCompletedSeenByUser(boolean flag){
		isCompletedSeenByUser = flag;
	}
	public boolean isCompletedSeenByUser(){
		return isCompletedSeenByUser;
	}
	public void setIsProgressCompleted(boolean isProgressCompleted){
		this.isProgressCompleted = isProgressCompleted;
	}
	public boolean isProgressCompleted(){
		return this.isProgressCompleted;
	}
	public String getAppOwner(){
		return appOwner;
	}
	public String getAppLinkName(){
		return appLinkName;
	}
	public String getViewLinkName(){
		return viewLinkName;
	}
}
