package com.zoho.creator.framework.apiutil;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * This class provides the API to retrieve the basic application ,report and form data
 */
public class ZOHOCreatorAPIUtil {
	
	/**
	 * It returns the zoho user for the zoho creator.
	 * @param singleAPIRequired to decide whether to send single API or multiple API.
	 * @return
	 * @throws ZCException
	 */
	public static ZOHOUser getZohoUser(boolean singleAPIRequired) throws ZCException{
		return ZOHOCreator.getZohoUser(singleAPIRequired);
	}
	
	public static String getUserProfileImageURL() throws ZCException{
		return ZOHOCreator.getUserProfileImageURL();
	}
	
	/**
	 * This method fetches all the applications created by the user and shared by others.
	 * @param forceLoad
	 * @param isFromBackground This param tells whether the data is fetched from UI or background
	 * @return returns the Application list.
	 * @throws ZCException 
	 */
   public static List<ZCApplication> getApplicationList(boolean forceLoad,boolean isFromBackground) throws ZCException{
		return ZOHOCreator.getApplicationList(forceLoad, isFromBackground);
	}

	/**
	 * This method returns the InstallId to pass as a parameter for register push notification
	 * @throws ZCException
	 */
	public static String getPushNotificationInstallIdForRegistration()
			throws ZCException {
		return ZOHOCreator.getPushNotificationInstallIdForRegistration();
	}

	/**
	 * This method will registers the push notifications for Zoho Creator app
	 * with the deviceToken specified. The device is registered as an Android
	 * subscriber in CNS.
	 * @param installId Register for Notification API to get the install id
	 * @param deviceToken The token of the device
	 * @param currentUserMail email id which are registering
	 * @param appOwner Owner of the App deployed.
	 * @param appName AppName to be registered in CNS
	 * @param deviceName Device Name to be set to identify the device while
	 * toggling the notification on the App
	 * @return The message shown for the operation.
	 * @throws ZCException Any error like connection error, server error, or input out validation error etc will be notified with this Exception.
	 */
	public static String registerPushNotification(String installId,
			String deviceToken, String currentUserMail, String appOwner,
			String appName, String deviceName) throws ZCException {
		return ZOHOCreator.registerPushNotification(installId, deviceToken,
				currentUserMail, "AND", appOwner, appName, "CNS", deviceName,
				true);
	}
	
	/**
	 * This method helps to fetch the notification list of user which is associated in CNS.
	 * @param userEmail email id of the user
	 * @return A list of notifications from CNS
	 * @throws ZCException Any error like connection error, server error, or input out validation error etc will be notified with this Exception.
	 */
	public static List<ZCNotification> getNotificationList (String userEmail,boolean forceLoad,boolean isFromBackground) throws ZCException{
		
		return ZOHOCreator.getNotificationList(userEmail, forceLoad, isFromBackground);
		

	}
	
	/**
	 * This method is to get the record information for the given reference id.
	 * @param refId
	 * @return Returns ZCNotification object which contains the record information.
	 * @throws ZCException at any server, connection, auth error etc
	 */
	public static ZCNotification getRecordInfoFromRefId (String refId) throws ZCException{
		return ZOHOCreator.getRecordInfoFromRefId(refId);
	}
	
    /**
     * This method helps to fetch the portal details of the given portal.
     * @param portalName
     * @return the portal details
     * @throws ZCException
     */
    public static HashMap<String, String> getPortalDetails(String portalName) throws ZCException {
        return ZOHOCreator.getPortalDetails(portalName);
    }

	public static List<ZCSection> getApplicationDetails(ZCApplication selectedApplication,boolean isOwnDoamin)throws ZCException
	{		
		return ZOHOCreator.getSelectedApplicationDetails(selectedApplication, isOwnDoamin);
	}
	
	/**
	 * This method returns the list of sections of the application.
	 * @param selectedApplication
	 * @return
	 * @throws ZCException
	 */
	public static List<ZCSection> getSectionList(ZCApplication selectedApplication,boolean isOwnDoamin)throws ZCException
	{
		return ZOHOCreator.getSectionList(selectedApplication, isOwnDoamin);
	}
	
	/**
	 * This method is used to fetch the task list of the specified application and share view.
	 * @param appLinkName
	 * @param appOwner
	 * @param shareView
	 * @param searchValue
	 * @param start
	 * @param limit
	 * @return the tasklist
	 * @throws ZCException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getApprovalTaskList(String appLinkName, String appOwner,String shareView, String searchValue, int start, int limit) throws ZCException, JSONException {
		return ZOHOCreator.getApprovalTaskList(appLinkName, appOwner, shareView, searchValue, start, limit);
	}
	
	/**
	 * This method is used to get the Approval details
	 * @param appLinkName
	 * @param appOwner
	 * @param applForm
	 * @param rowID
	 * @param requestID
	 * @return ZCRecordApprovalElement which is having details regarding the approval.
	 * @throws ZCException
	 */
	public static ZCRecordApprovalElement getApprovalDetails(String appLinkName, String appOwner,String applForm,long rowID, String requestID) throws ZCException {
		return ZOHOCreator.getApprovalDetails(appLinkName, appOwner, applForm, rowID, requestID);
	}
	
	/**
	 * This method will have the functionality to approve/ reject the approval request.
	 * @param appLinkName
	 * @param appOwner
	 * @param followAsForm
	 * @param rowID
	 * @param taskAction
	 * @param taskComments
	 * @return response as String
	 * @throws ZCException
	 */
	public static String performApprovalActionOnRecord(String appLinkName, String appOwner,String followAsForm,long rowID, String taskAction, String taskComments) throws ZCException {
		return ZOHOCreator.approvalActionOnRecord(appLinkName, appOwner, followAsForm, rowID, taskAction, taskComments);
	}

	
}
