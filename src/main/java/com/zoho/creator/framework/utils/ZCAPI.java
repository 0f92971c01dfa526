/*
 * Keeps diagnostic logs on local storage and assembles them into one support report. Each API
 * response is given a header and is either saved as a new timestamped file in a subdirectory,
 * which is pruned at 20 entries, or, for a few URLs, saved to a fixed-name file that holds only
 * the latest copy. getFilePathOfUserAccessedInformations merges those files with offline table
 * counts, directory sizes, the crash log and the log messages into Error_Logs.txt, and keeps it
 * under 5 MB by dropping the oldest timestamped log. Every file operation reads
 * ZOHOCreator.getFilesDir() and does nothing when it returns "/". Instances only hold one call's
 * details for support text.
 */
package com.zoho.creator.framework.utils;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Instances describe one API call for support text, while the static members manage the log files
 * under the files directory.
 */
public class ZCAPI {
	
	/**
	 * These are set once by the constructor and never changed; getZCAPIDetails always prints
	 * apiName and prints each of the others only when it is non-null.
	 */
	private String apiName=null;
	private String appLinkName=null;
	private String appOwner=null;
	private String componentType=null;
	private String componentLinkName=null;
	private String extraInfo=null;
	
	/**
	 * This subdirectory of the files directory holds the timestamped logs, the fixed-name logs and
	 * the combined Error_Logs.txt.
	 */
	private static final String USER_ACCESSED_INFO_STORED_DIRECTORY="zcUserAccessedInfo";
	/**
	 * Timestamped logs are named as this prefix plus System.currentTimeMillis() plus ".txt";
	 * pruning, sorting and size trimming all parse the number between the prefix and ".txt".
	 */
	private static final String USER_ACCESSED_INFO_STORED_FILENAME_PREFIX="zcuseraccesslog_";
	/**
	 * Names starting with this are never treated as timestamped logs, so the combined report is
	 * neither pruned nor merged into itself.
	 */
	static final String USER_ACCESSED_INFO_FINAL_FILE_FILENAME="Error_Logs";
	static final String USER_ACCESSED_INFO_FINAL_FILE_FILENAME_WITH_EXTENSION="Error_Logs.txt";
	
	/**
	 * Fixed-name logs use this prefix plus one of the three suffixes below; each new write
	 * replaces the previous file, so only the latest response of each kind is kept.
	 */
	private static final String USER_ACCESSED_IMPORTANT_URL_INFO_STORED_FILENAME_PREFIX="zcimportanturlaccesslog_";
	
	private static final String USER_DETAILS_FILENAME_SUFFIX="userInfoLog.txt";
	private static final String NOTIFICATION_INS_ID_FILENAME_SUFFIX="notificationInsIDLog.txt";
	private static final String NOTIFICATION_REGISTER_FILENAME_SUFFIX="notificationRegisterLog.txt";
	
	/**
	 * These labels are passed as apiName and shown after "API: " in the support text.
	 */
	static final String WORKSPACE_APPS_LIST_API="Workspace Application List";
	static final String PORTAL_DETAILS_NEW_API="Portal Details API";
	static final String SHARED_APPS_LIST_API="Shared Application List";
	static final String SECTION_LIST_API="Section List";
	static final String EXTERNAL_PAGE_DATA_FETCH_API="External page data fetch api";
	static final String APPLICATION_LIST_API="Application List";
	static final String CUSTOM_ACTION_API="Custom Action";
	static final String LOOKUP_API="Lookup";
	
	static final String CRM_LOOKUP_V2_API="CRM V2 Lookup";
	static final String CRM_LOOKUP_CREATOR_V2_API="CRM Creator V2 Lookup";
	static final String CRM_LOOKUP_API="CRM Lookup";
	static final String CRM_LOOKUP_BY_RECORD_ID_API="CRM Lookup By Record ID";
	static final String EXECUTE_ZML_FUNCTION_API="Execute ZML Function";
	
	static final String GLOBAL_SEARCH_API="Global Search";
	static final String BOOKING_APP_DETAILS_API="Bookings appdetails api";
	static final String GLOBAL_SEARCH_LOAD_MORE_API="Global Search Load More";
	
	/**
	 * Both files sit directly in the files directory, not in the subdirectory, and new text is
	 * appended to them.
	 */
	private static final String LOG_MESSAGE_FILE_FILENAME="ZC_Log_Message.txt";
	private static final String CRASH_LOG_FILE_FILENAME="ZC_Crash_Log.txt";
	static final String FORM_LOAD_API="Load Form";
	static final String FORM_SUBMIT_API="Submit Form";
	static final String FORM_EDIT_API="Edit Form";
	static final String FORM_BULK_EDIT_API="Bulk Edit Form";
	static final String FILE_UPLOAD_API="File Upload";
	static final String VIDEO_UPLOAD_API="Video Upload";
	static final String RECORD_COUNT_API="Record Count";
	static final String ZOHO_BOX_APP_ICON_GET_API="Zohobox App Icon Get";
	static final String PUSH_NOTIFICATION_API="Push Notification";
	static final String GALLERY_APP_INSTALLATION_STATUS_CHECK_API="Check status of Gallery App Installation";
	static final String GALLERY_APP_INSTALL_API="Gallery App Install";
	static final String SPRITE_IMAGE_DOWNLOAD_API="Sprite Image Download";
	static final String EXPORT_DATA_API="Export Data";
	static final String SHARE_COMPONENTS_API="Share Components";
	static final String DELUGE_API="Deluge";
	static final String ENABLE_DISABLE_PUSH_NOTIFICATION_API="Enable/Disable Push Notification";
	static final String ENABLE_DISABLE_PUSH_NOTIFICATION_FOR_COMPONENTS_API="Enable/Disable Mobile Push Notification For Components";
	
	//components level APIs
	static final String NAVIGATION_LIST_API="Navigation List";
	static final String HTML_VIEW_API="Html View";
	static final String REPORT_RELATED_VIEW_API="Related View";
	static final String REPORT_SUB_FORM_API="Subform View";
	static final String REPORT_LOAD_API="Load Report";
	static final String PIVOT_VIEW_API="Pivot View";
	static final String DOWNLOAD_FILE_API="Download File";
	static final String XML_WRITE_API="Xml Write";
	static final String UPLOAD_ERRORS_FOR_PAGE_API="Upload Errors For Page";
	static final String GET_XML_FOR_PAGE_API="Get XML for Page";
	
	/**
	 * Any argument may be null; a null apiName prints as "null".
	 */
	ZCAPI(String apiName, String appLinkName, String appOwner, String componentType, String componentLinkName, String extraInfo){
		this.apiName=apiName;
		this.appLinkName=appLinkName;
		this.appOwner=appOwner;
		this.componentType=componentType;
		this.componentLinkName=componentLinkName;
		this.extraInfo=extraInfo;
	}
	
	/**
	 * Builds the text line by line and skips null fields; for example, apiName "Load Form" with
	 * only appOwner "x" set gives "-----SUPPORT INFORMATION-----\nAPI: Load Form\nAPP OWNER: x\n".
	 */
	public String getZCAPIDetails() {
		String apiDetails="-----SUPPORT INFORMATION-----\n"+
				"API: "+this.apiName+"\n";
		if(this.appLinkName!=null) {
			apiDetails+="APP LINK NAME: "+this.appLinkName+"\n";
		}
		if(this.appOwner!=null) {
			apiDetails+="APP OWNER: "+this.appOwner+"\n";
		}
		if(this.componentType!=null) {
			apiDetails+="COMPONENT TYPE: "+this.componentType+"\n";
		}
		if(this.componentLinkName!=null) {
			apiDetails+="COMPONENT LINK NAME: "+this.componentLinkName+"\n";
		}
		
		if(this.extraInfo!=null) {
			// Extra information is appended as given, with no trailing newline, so it always ends
			// the text.
			apiDetails+="EXTRA INFORMATION:\n"+this.extraInfo;
		}
		return apiDetails;
	}
	
	/**
	 * Puts a header with the URL, time and status code in front of the response already in
	 * stringBuilder. Callers must use the returned builder: for the URLs below it is a new empty
	 * one, and writeUserAccessedInfoInFile skips empty text.
	 */
	static StringBuilder getUserAccessedInfoStringToWrite(String url,StringBuilder stringBuilder,String timeStamp,int respStatusCode) {
		// These URLs are kept out of the timestamped logs; a null url fails this test and takes
		// the else branch.
		if(url!=null && (url.contains(ZCURL.getCreatorServerURL()+"/api/xml/user/") || url.startsWith("https://creator.zoho.com/api/charles/json/mobile-users-stats/form/Login_Details/record/add/") || url.startsWith("https://creator.zoho.com/api/mobile/xml/mobile-users-stats/view/Announcement_Report/") || url.startsWith(ZCURL.getCreatorServerURL()+"/pushnotification.do") || url.startsWith(ZCURL.getCreatorServerURL()+"/DownloadSpriteImage.do") || (url.startsWith(ZCURL.getCreatorServerURL()+"/mobileapi/v2/platform/") && url.contains("/isinstalled")))) {
			// Only the user, push-install and push-register URLs are saved. The other URLs in the
			// set, and pushnotification.do calls without those actions, are dropped.
			if (url.contains(ZCURL.getCreatorServerURL()+"/api/xml/user/")) {
				// insert(0, ...) changes the caller's builder before it is written to the fixed
				// file.
				stringBuilder.insert(0,"--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + timeStamp+" \n Status Code:"+ respStatusCode + " \n\n -----OBTAINED RESPONSE----- \n");
				ZCAPI.writeImportantURLAccessedInfoInFile(stringBuilder.toString(),USER_DETAILS_FILENAME_SUFFIX);
			} else if (url.contains(ZCURL.getCreatorServerURL()+"/pushnotification.do") && url.contains("zcaction=install")) {
				stringBuilder.insert(0,"--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + timeStamp+" \n Status Code:"+ respStatusCode + " \n\n -----OBTAINED RESPONSE----- \n");
				ZCAPI.writeImportantURLAccessedInfoInFile(stringBuilder.toString(),NOTIFICATION_INS_ID_FILENAME_SUFFIX);
			} else if (url.contains(ZCURL.getCreatorServerURL()+"/pushnotification.do") && url.contains("zcaction=register")) {
				stringBuilder.insert(0,"--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + timeStamp+" \n Status Code:"+ respStatusCode + " \n\n -----OBTAINED RESPONSE----- \n");
				ZCAPI.writeImportantURLAccessedInfoInFile(stringBuilder.toString(),NOTIFICATION_REGISTER_FILENAME_SUFFIX);
			}
			// A fresh empty builder is returned so the same response is not also written as a
			// timestamped log.
			stringBuilder=new StringBuilder();
		} else {
			try {
				// Shortens mobile API URLs and moves the query to its own line; for example,
				// server + "/mobileapi/v2/app/report?x=1" becomes "app/report\nx=1". Only the
				// first "?" is replaced, and Pattern.quote is needed because replaceFirst takes a
				// regex in which "?" is a quantifier.
				if(url!=null && url.contains(ZCURL.getCreatorServerURL()+"/mobileapi/v2/")) {
					url=url.replace(ZCURL.getCreatorServerURL()+"/mobileapi/v2/","");
					url=url.replaceFirst(Pattern.quote("?"), "\n");
				}
			} catch(Exception e) {
				ZOHOCreator.addJAnalyticsNonFatelException("Crash occurred while replacing API url.",e);
			}
			try
            {
                stringBuilder.insert(0,"--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + timeStamp+" \n Status Code:"+ respStatusCode + " \n\n -----OBTAINED RESPONSE----- \n");
            }
            catch(OutOfMemoryError errror)
            {
                errror.printStackTrace();
            }
		}
		return stringBuilder;
	}
	
	static void writeUserAccessedInfoInFile(StringBuilder stringBuilder) {
		writeUserAccessedInfoInFile(stringBuilder.toString());
	}
	
	/**
	 * Each non-empty string becomes a new timestamped file. Pruning runs first, so a directory
	 * that has reached 20 entries loses one timestamped log before the new one is added.
	 */
	static void writeUserAccessedInfoInFile(String stringToWrite) {
		if(stringToWrite.equals("")) {
			return;
		}
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		PrintWriter printWriter = null;
		try {
			File file=new File(ZOHOCreator.getFilesDir(), USER_ACCESSED_INFO_STORED_DIRECTORY);
			if(!file.exists()) {
				file.mkdirs();
			}
			deleteUserAccessedInfoFilesIfLimitCrossed();
			// The name uses the current millisecond, so a second write in the same millisecond
			// truncates and replaces the first file.
			String fileName=USER_ACCESSED_INFO_STORED_FILENAME_PREFIX+System.currentTimeMillis()+".txt";
			File userInfoTextFile = new File(ZOHOCreator.getFilesDir(),USER_ACCESSED_INFO_STORED_DIRECTORY+File.separator+fileName);
			printWriter = new PrintWriter(new FileWriter(userInfoTextFile, false));
			printWriter.write(stringToWrite);
			printWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError error){
			HashMap<String,String> eventHashMap=new HashMap<String,String>(2);
            eventHashMap.put("Error Occurred Place", "Writing Error Logs");
            eventHashMap.put("Error Message",error.getMessage());
            ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting",eventHashMap);
			error.printStackTrace();
		}finally {
			if(printWriter != null){
				try {
					printWriter.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Writes to a fixed name built from fileSuffix, deleting any earlier file first, so the file
	 * holds only the most recent response.
	 */
	private static void writeImportantURLAccessedInfoInFile(String stringToWrite,String fileSuffix) {
		if(stringToWrite.equals("")) {
			return;
		}
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		PrintWriter printWriter = null;
		try {
			File file=new File(ZOHOCreator.getFilesDir(), USER_ACCESSED_INFO_STORED_DIRECTORY);
			if(!file.exists()) {
				file.mkdirs();
			}
			String fileName=USER_ACCESSED_IMPORTANT_URL_INFO_STORED_FILENAME_PREFIX+fileSuffix;
			File userInfoTextFile = new File(ZOHOCreator.getFilesDir(),USER_ACCESSED_INFO_STORED_DIRECTORY+File.separator+fileName);
			if (userInfoTextFile.exists()) {
				userInfoTextFile.delete();
				userInfoTextFile = new File(ZOHOCreator.getFilesDir(),USER_ACCESSED_INFO_STORED_DIRECTORY+File.separator+fileName);
			}
			printWriter = new PrintWriter(new FileWriter(userInfoTextFile, false));
			printWriter.write(stringToWrite);
			printWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError error){
			HashMap<String,String> eventHashMap=new HashMap<String,String>(2);
            eventHashMap.put("Error Occurred Place", "Writing Error Logs");
            eventHashMap.put("Error Message",error.getMessage());
            ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting",eventHashMap);
			error.printStackTrace();
		}finally {
			if(printWriter != null){
				try {
					printWriter.close();
				} catch (Exception e) {}
			}
		}
	}
	
	static void deleteUserAccessedInfoFilesIfLimitCrossed() {
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		try {
			File userAccessedInfoDir = new File(ZOHOCreator.getFilesDir(),USER_ACCESSED_INFO_STORED_DIRECTORY);
			if(userAccessedInfoDir.exists()) {
				File[] userAccessedInfoDirFiles= userAccessedInfoDir.listFiles();
				// The limit counts every entry in the directory, including fixed-name files,
				// Error_Logs.txt and subdirectories, but only timestamped logs can be deleted. For
				// example, 18 timestamped logs plus 2 fixed files make 20, which triggers one
				// deletion.
				int totalNumberOfFiles=20;
				//delete the oldest file only once the no of files reaches totalNumberOfFiles
				if(userAccessedInfoDirFiles.length>=totalNumberOfFiles) {
					File oldestCreatedFile=null;
					// -1 means no candidate has been found yet, so the first timestamped log is
					// always taken.
					long oldestCreatedTime=-1;
					for(int i=0; i<userAccessedInfoDirFiles.length; i++){
						File file= userAccessedInfoDirFiles[i];
						if(file.isFile()) {
							String fileName=file.getName();
							if(!fileName.startsWith(USER_ACCESSED_INFO_FINAL_FILE_FILENAME) && fileName.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
								// "zcuseraccesslog_1700.txt" yields 1700. A name without a numeric
								// part throws, and the catch below abandons the prune for this
								// call.
								long fileCreatedTime=Long.parseLong(fileName.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length(), fileName.indexOf(".txt")));
								if(fileCreatedTime<oldestCreatedTime || oldestCreatedTime==-1) {
									oldestCreatedTime=fileCreatedTime;
									oldestCreatedFile=file;
								}
							}
						}
					}
					if (oldestCreatedFile != null && oldestCreatedFile.exists()) {
						// At most one file is removed per call.
						oldestCreatedFile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every regular file in the subdirectory, including the fixed-name logs and
	 * Error_Logs.txt; subdirectories and the directory itself remain.
	 */
	public static void deleteAllUserAccessedInfoFiles() {
		if (ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		try {
			File userAccessedInfoDir = new File(ZOHOCreator.getFilesDir(), USER_ACCESSED_INFO_STORED_DIRECTORY);
			if (userAccessedInfoDir.exists()) {
				File[] userAccessedInfoDirFiles = userAccessedInfoDir.listFiles();
				for (int i = 0; i < userAccessedInfoDirFiles.length; i++) {
					File file = userAccessedInfoDirFiles[i];
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the absolute path of the rebuilt report. It returns null when the files directory is
	 * "/", when the subdirectory is missing, when the report is missing after writing, or on any
	 * exception.
	 */
	static String getFilePathOfUserAccessedInformations() {
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return null;
		}
		PrintWriter printWriter = null;
		try {
			File userAccessedInfoDir = new File(ZOHOCreator.getFilesDir(),USER_ACCESSED_INFO_STORED_DIRECTORY);
			if(!userAccessedInfoDir.exists()) {
				return null;
			}
			//rebuild the file until it is below 5 MB or no access log is left, dropping the oldest access log each time
			while(true) {
				File errorLogsFile = new File(ZOHOCreator.getFilesDir(),USER_ACCESSED_INFO_STORED_DIRECTORY+File.separator+USER_ACCESSED_INFO_FINAL_FILE_FILENAME_WITH_EXTENSION);
				File[] userAccessedInfoDirFiles= userAccessedInfoDir.listFiles();
				// FileWriter with false truncates the previous pass's content.
				printWriter = new PrintWriter(new FileWriter(errorLogsFile, false));
				// Sorting places timestamped logs oldest first, so they appear in time order
				// below.
				userAccessedInfoDirFiles=sortFilesByCreatedTime(userAccessedInfoDirFiles);
				printWriter.append("\n\nApp Package Name: ");
				printWriter.append(ZOHOCreator.applicationPackageName);
				// Fixed-name logs come first, right after the package name.
				for(int i=0; i<userAccessedInfoDirFiles.length; i++){
					File file= userAccessedInfoDirFiles[i];
					if(file.isFile() && file.getName().startsWith(USER_ACCESSED_IMPORTANT_URL_INFO_STORED_FILENAME_PREFIX)) {
						String fileContent=ZOHOCreator.readResponseFromFile(file);
						printWriter.append("\n\n\n");
						printWriter.append(fileContent);
					}
				}
				
				long oldestCreatedTime=-1;
				File oldestCreatedFile=null;
				// The timestamped logs are appended while the oldest one is tracked for the size
				// check at the end.
				for(int i=0; i<userAccessedInfoDirFiles.length; i++){
					File file= userAccessedInfoDirFiles[i];
					if(file.isFile()) {
						String fileName=file.getName();
						if(!fileName.startsWith(USER_ACCESSED_INFO_FINAL_FILE_FILENAME) && fileName.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
							String fileContent=ZOHOCreator.readResponseFromFile(file);
							printWriter.append("\n\n\n");
							printWriter.append(fileContent);
							long fileCreatedTime=Long.parseLong(fileName.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length(), fileName.indexOf(".txt")));
							if(fileCreatedTime<oldestCreatedTime || oldestCreatedTime==-1) {
								oldestCreatedTime=fileCreatedTime;
								oldestCreatedFile=file;
							}
						}
					}
				}
				
				printWriter.append("\n\n\n----------OFFLINE FORM DATA ANALYTICS----------\n");
				
				// When the helper is null, the section heading is still written but has no rows.
				ZCRecordsDBHelper recordsDbHelper = ZOHOCreator.getRecordDBHelper();
				if(recordsDbHelper != null){
	        		try{
	        			List<String> listOfOfflineFormsList=recordsDbHelper.getOfflinedFormsList();
	        			printWriter.append("\nOffline Forms Count: "+listOfOfflineFormsList.size());
	        			printWriter.append("\n\n\nTable Name    ----------- No Of Entries in Table\n");
	        			
	        			// The offline_action table is always listed, even at zero rows, while form
	        			// tables are listed only when non-empty.
	        			String tableName ="offline_action";
	        			int rowCount = recordsDbHelper.getRowsCount(tableName);
	        			printWriter.append("\n"+tableName+" --- "+rowCount);
	        			
	        			Iterator<String> offlineFormsListIterator = listOfOfflineFormsList.iterator();
					    while(offlineFormsListIterator.hasNext()){
					    	tableName =offlineFormsListIterator.next();
					    	// Form names map to table names; for example, "app_split_form" becomes
					    	// "zc_app_form".
					    	tableName="zc_"+ tableName.replace("_split_", "_");
							rowCount =  recordsDbHelper.getRowsCount(tableName);
							if (rowCount != 0) {
								printWriter.append("\n"+tableName+" --- "+rowCount);
							}
				    	}
	        		} catch(Exception e){
	        			printWriter.append("\nException Occurred in Offline Analytics: "+e.getMessage());
					}
				}
	        	
				printWriter.append("\n\n\n----------APP INTERNAL DIRECTORY ANALYTICS (Size in KB)----------\n");
				
				File internalStorageAnalyticsFile = null;
				File dir = new File(ZOHOCreator.getFilesDir());
				if (dir.exists()) {
					try {
						// The parent of the files directory is walked first with only directory
						// totals; the files directory is then walked again with a size line for
						// each file.
						internalStorageAnalyticsFile = dir.getParentFile();
						if (internalStorageAnalyticsFile.exists()) {
							StringBuffer internalStorageAnalyticsReport = new StringBuffer();
							calculateSizeOfDirectory(internalStorageAnalyticsFile, internalStorageAnalyticsReport,false);
							printWriter.append(internalStorageAnalyticsReport);
						}
					} catch (Exception e) {
						printWriter.append("\nException Occurred in Internal Storage Analysis: " + e.getMessage());
					}
					try {
						StringBuffer internalStorageFilesDirAnalyticsReport = new StringBuffer();
						calculateSizeOfDirectory(dir, internalStorageFilesDirAnalyticsReport, true);
						printWriter.append("\n" + internalStorageFilesDirAnalyticsReport);
					} catch (Exception e) {
						printWriter.append("\nException Occurred in Internal Storage Files Dir Analysis: " + e.getMessage());
					}
				}
	
				printWriter.append("\n\n\n----------------CRASH LOGS-------------------\n");
				try {
					// The crash log and log message files are copied into the report whole.
					File crashLogFile=new File(ZOHOCreator.getFilesDir(),CRASH_LOG_FILE_FILENAME);
					if(crashLogFile.exists()) {
						printWriter.append(ZOHOCreator.readResponseFromFile(crashLogFile));
					}else{
						printWriter.append("No Crash Logs");
					}
				} catch (Exception e) {
					printWriter.append("\nException Occurred while writing Crash Logs: "+e.getMessage());
				}
				
				printWriter.append("\n\n\n----------------LOG MESSAGES-------------------\n");
				try {
					File logMessageFile=new File(ZOHOCreator.getFilesDir(),LOG_MESSAGE_FILE_FILENAME);
					if(logMessageFile.exists()) {
						printWriter.append(ZOHOCreator.readResponseFromFile(logMessageFile));
					}else{
						printWriter.append("No Log Messages");
					}
				} catch (Exception e) {
					printWriter.append("\nException Occurred while writing Log Message: "+e.getMessage());
				}
				
				// The writer must be closed before the length is read, because buffered text
				// reaches the file only on flush or close.
				printWriter.close();
				if(!errorLogsFile.exists()){
					ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data","\""+USER_ACCESSED_INFO_FINAL_FILE_FILENAME+"\" File Not Found after writing data");
					return null;
				}
							
				// Integer division by 1,000,000 means 4,999,999 bytes gives 4, so the path is
				// returned, while 5,000,000 gives 5, so the oldest timestamped log is deleted and
				// the loop runs again. With no timestamped log left, the report is returned
				// whatever its size.
				if((errorLogsFile.length()/1000000)>=5) {
					if(oldestCreatedFile!=null && oldestCreatedFile.exists()){
						oldestCreatedFile.delete();	
					}else {
						return errorLogsFile.getAbsolutePath();
					}
				}else {
					return errorLogsFile.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			HashMap<String, String> eventHashMap = new HashMap<String, String>(2);
			eventHashMap.put("Error Occurred Place", "Creating \"" + USER_ACCESSED_INFO_FINAL_FILE_FILENAME + "\" File");
			eventHashMap.put("Error Message", e.getMessage());
			ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", eventHashMap);
			return null;
		}
	}
	
	/**
	 * Sorts the array in place with pairwise swaps and returns the same array. Swaps happen only
	 * when both names are timestamped logs, so other entries keep their positions. The timestamped
	 * logs end up ascending by timestamp within their slots. When slot i holds a non-timestamped
	 * entry, the inner loop stops at once.
	 */
	private static File[] sortFilesByCreatedTime(File[] files) {
		for(int i=0; i<(files.length-1); i++){
			for(int j=(i+1); j<files.length; j++){
				try {
					String file1Name=files[i].getName();
					String file2Name=files[j].getName();
					if (file1Name.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
						if (file2Name.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
							long file1Time=Long.parseLong(file1Name.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length(), file1Name.indexOf(".txt")));
							long file2Time=Long.parseLong(file2Name.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length(), file2Name.indexOf(".txt")));
							if(file1Time>file2Time){
								File tempFile=files[i];
								files[i]=files[j];
								files[j]=tempFile;
							}
						}
					} else{
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return files;
	}
	
	/**
	 * Recursively adds up file sizes in bytes and returns the total. One line per directory is
	 * appended in KB using integer division by 1024, after the lines of its contents. Lines for
	 * single files are added only when printFileSizes is true.
	 */
	private static long calculateSizeOfDirectory(File dir,StringBuffer internalStorageAnalyticsReport,boolean printFileSizes) {
		if(dir.isDirectory()) {
			File[] files=dir.listFiles();
			Long size=0L;
			for(File file:files) {
				size=size+calculateSizeOfDirectory(file,internalStorageAnalyticsReport,printFileSizes);
			}
			internalStorageAnalyticsReport.append("\n"+dir.getAbsolutePath()+", Size:"+(size/1024));
			return size;
		}else {
			if (printFileSizes == true) {
				internalStorageAnalyticsReport.append("\n" + dir.getAbsolutePath() + ", Size:" + (dir.length() / 1024));
			}
			return dir.length();
		}
	}
	
	/**
	 * Appends the stack trace as given, with no separator, creating the file first if needed. It
	 * returns silently if the file cannot be created, and an IOException is reported as an
	 * analytics event.
	 */
	public static void writeCrashLog(String stackTrace) {
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		PrintWriter printWriter = null;
		try {
			File file=new File(ZOHOCreator.getFilesDir(), CRASH_LOG_FILE_FILENAME);
			if(!file.exists()) {
				if(!file.createNewFile())
				{
					return;
				}
			}
			printWriter = new PrintWriter(new FileWriter(file, true));
			printWriter.write(stackTrace);
			printWriter.close();
		}  catch (IOException e) {
			e.printStackTrace();
			HashMap<String,String> eventHashMap=new HashMap<String,String>(2);
            eventHashMap.put("Error Occurred Place", "Writing Crash Log");
            eventHashMap.put("Error Message",e.getMessage());
            ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting",eventHashMap);
		}
	}
	
	public static void writeLogMessage(String place,String message) {
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		PrintWriter printWriter = null;
		// Each entry holds the time from Date.toString(), the place and the message, followed by
		// three newlines to separate entries.
		String logMessage="Time: "+new Date().toString()+"\tPlace: "+place+"\tMessage: "+message+"\n\n\n";
		try {
			File file=new File(ZOHOCreator.getFilesDir(), LOG_MESSAGE_FILE_FILENAME);
			if(!file.exists()) {
				if(!file.createNewFile())
				{
					return;
				}
			}
			printWriter = new PrintWriter(new FileWriter(file, true));
			printWriter.write(logMessage);
			printWriter.close();
		}  catch (IOException e) {
			e.printStackTrace();
			HashMap<String,String> eventHashMap=new HashMap<String,String>(2);
			eventHashMap.put("Error Occurred Place", "Writing Log Message");
            eventHashMap.put("Error Message",e.getMessage());
            ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting",eventHashMap);
		}
	}
	
	/**
	 * Removes only the log message file; the crash log and the subdirectory are left as they are.
	 */
	static void deleteLogMessageFile() {
		if(ZOHOCreator.getFilesDir().equals("/")) {
			return;
		}
		File file=new File(ZOHOCreator.getFilesDir(), LOG_MESSAGE_FILE_FILENAME);
		if(file.exists()) {
			file.delete();
		}
	}
	
}
