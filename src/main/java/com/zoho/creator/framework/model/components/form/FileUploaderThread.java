/*
 * Uploads one record value's file for a form on its own thread. After the upload, the thread
 * removes itself from the form's upload tracking and asks ZOHOCreator to check whether the form's
 * uploads are complete. The thread name and the interruption flag are read in the finally block,
 * so both setters should be called before the thread starts.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

class FileUploaderThread extends Thread {
	
	ZCRecordValue recordValue;
	public ZCForm zcForm;
	boolean isInteruptionOccured = false;
	String threadName;
	boolean isNetworkAvailable;
	
	FileUploaderThread(ZCRecordValue recordValue,ZCForm zcForm,boolean isNetworkAvailable){
		this.recordValue = recordValue;
		this.zcForm = zcForm;
		this.isNetworkAvailable = isNetworkAvailable;
	}
	
	void setInteruptionOccured(boolean isInteruptionOccured){
		this.isInteruptionOccured = isInteruptionOccured;
	}
	
	void setThreadName(String threadName){
		this.threadName = threadName;
	}

	@Override
	public void run() {
		// With no network, run does nothing, so the form is not told of a failure and the thread
		// is never removed from it.
		if(isNetworkAvailable == true){
			try {
				FileUploader.doFileUpload(recordValue, zcForm);
			} catch (ZCException e) {
				// Both catch branches record this value as a failed upload on the form and print
				// the trace.
				zcForm.addToFailedFileuploadFields(recordValue);
				e.printStackTrace();
			} catch(Exception e){
				zcForm.addToFailedFileuploadFields(recordValue);
				e.printStackTrace();
			} finally {
				// The file value id is cleared whenever an interruption was flagged, whether the
				// upload succeeded or failed.
				if(isInteruptionOccured == true) {
					recordValue.setFileValueId("");
				}
				zcForm.removeFileuploadThread(threadName);
				ZOHOCreator.checkFileUploadComplete(zcForm);
			}
		}
		
	}
	

}
