package com.zoho.creator.framework.apiutil;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportAPIUtil {

	/**
	 * This method is useful to obtain information about a specific report. The information
	 * includes information
	 * about
	 * record available in the report, all field level information like field display name, field name, choice, validation details etc.
	 * @param component The component which identifies a report.
	 * @param isSync In case this method is called from UI thread it is useful to set it to false. If it called from background thread it will be useful to set it to true.
	 * @return Returns the complete report information.

	 * @throws ZCException if there are any error connecting to server.
	 */
	
	public static ZCReport getReport(ZCComponent component,boolean isSync)throws ZCException,CloneNotSupportedException
	{
		return ZOHOCreator.getReport(isSync, false, component);
	}

	public static ZCReport getReport(ZCComponent component ,String appLinkName,boolean isSync)throws ZCException ,CloneNotSupportedException
	{
		return ZOHOCreator.getReport(component, isSync, false, appLinkName, true);
	}
	
	public static ZCReport getReportForRelatedDatablock(ZCReport report,ZCDatablock datablock,long primaryRecordId,boolean isSync)throws ZCException ,CloneNotSupportedException
	{
		return ZOHOCreator.getReportForRelatedDatablock(report, datablock.getViewID(), primaryRecordId, datablock.getIdentifier(), isSync);
	}
	
	public static ZCReport getReportForSubformRecord(ZCReport parentReport,ZCField subFormField,long primaryRecordId, long recordId,boolean isSync)throws ZCException ,CloneNotSupportedException
	{
		return ZOHOCreator.getReportForSubformRecord(subFormField.getSubformAppLinkName(), subFormField.getSubformViewLinkName(), subFormField.getLinkSubViewCompId(), recordId, subFormField.isLinkedSubform(), isSync, subFormField.getLinkedBaseViewLinkName(), parentReport, subFormField.isInlineSubform(),primaryRecordId,parentReport.getAppLinkName(),subFormField);
	}

	/**
	 * This method gets the list of records of the report starting from the given index.
	 * @param report The report whose records are fetched.
	 * @param component The component which identifies the report.
	 * @param startIndex Index from where the records need to be fetched.
	 * @param isSync In case this method is called from UI thread it is useful to set it to false. If it called from background thread it will be useful to set it to true.
	 * @return Returns the list of records. This record will have details about all the fields and its values available in the fields.

	 * @throws ZCException
	 * @throws CloneNotSupportedException
	 */
	public static List<ZCRecord> getRecords(ZCReport report,ZCComponent component,int startIndex,boolean isSync)throws ZCException,CloneNotSupportedException
	{
		return ZOHOCreator.getRecords(report, isSync, false, component, startIndex);
	
	}
	


	/**
	 * This method will load more records of the report.
	 * @param isSync flag which distinguishes this method whether it called inside some threads.
	 * @return Returns the list of report records, or null if the report is null
	 */
	public List<ZCRecord> loadMoreRecords(ZCReport report,ZCComponent component,boolean isSync)throws ZCException,CloneNotSupportedException
	{
		if(report!=null) {
			return report.loadMore(isSync, false, component);
		}
		else{
			return null;
		}
	}

	/**
	 * This method will reload the records of the report.
	 * @param isSync flag which distinguishes this method whether it called inside some threads.
	 * @return Returns the list of report records, or null if the report is null
	 */
	public List<ZCRecord> getUpdatedRecordsAfterActionPerformed(ZCReport report,ZCComponent component,boolean isSync)throws ZCException,CloneNotSupportedException
	{
		if(report != null) {
			return report.getReloadRecords(isSync, false, component);
		}
		else{
			return null;
		}
	}
	
	/**
	 * This method will perform custom action on the set of records.
	 * @param report
	 * @param recordsToPerformAction
	 * @param customActionID
	 * @return
	 * @throws ZCException
	 */
	public static ZCActionResult executeCustomAction (ZCReport report, List<Long> recordsToPerformAction, long customActionID) throws ZCException
	{
		return ZOHOCreator.executeCustomAction(report, customActionID, recordsToPerformAction);
	}
	
	/**
	 * This method will delete the given records of the report.
	 * @param report
	 * @param recordsToPerformAction
	 * @param isSync
	 * @return
	 * @throws ZCException
	 */
	public static ZCActionResult deleteRecords(ZCReport report,List<Long> recordsToPerformAction, boolean isSync)throws ZCException
	{
		if(report == null)
		{
			return null;
		}
		if(!report.isDeleteAllowed())
		{
			throw new RuntimeException("Delete not allowed");
		}
		return ZOHOCreator.deleteRecords(report, recordsToPerformAction, isSync);
	}
	
	/**
	 * This method will duplicate the given records of the report.
	 * @param report
	 * @param recordsToPerformAction
	 * @return
	 * @throws ZCException
	 */
	public static ZCActionResult duplicateRecords(ZCReport report, List<Long> recordsToPerformAction)throws ZCException
	{
		if(report == null)
		{
			return null;
		}
		if(!report.isDuplicateAllowed())
		{
			throw new RuntimeException("Duplicate not allowed");
		}
		return ZOHOCreator.duplicateRecords(report, recordsToPerformAction);
	}
	
	/**
	 * This method loads more records of the given kanban column.
	 * @param report
	 * @param component
	 * @param kanbanColumn
	 * @param isSync
	 * @throws ZCException
	 * @throws CloneNotSupportedException
	 */
	public static void  loadMoreKanbanColumnRecords(ZCReport report, ZCComponent component, ZCKanbanColumn kanbanColumn, boolean isSync) throws ZCException, CloneNotSupportedException{
		ZOHOCreator.loadMoreKanbanColumnRecords(component, report, kanbanColumn, isSync, false);
	}
	
	/**
	 * This method is useful to load more kanban columns for a given kanban report.
	 * @param report details in kanban
	 * @param component parent component for which kanban report is requested
	 * @param kanbanColumnList list of columns to be loaded more
	 * @param isSync flag which distinguishes this method whether it called inside some threads.
	 * @throws ZCException If any error occurs it will throw
	 * @throws CloneNotSupportedException
	 */
	public static void  loadMoreKanbanColumns(ZCReport report, ZCComponent component, List<ZCKanbanColumn> kanbanColumnList, boolean isSync) throws ZCException, CloneNotSupportedException{
		ZOHOCreator.loadMoreKanbanColumns(component, report, kanbanColumnList, isSync, false);
		
	}
	
	/**
	 * 
	 * @param report
	 * @param isSync
	 * @throws ZCException
	 */
	public static ZCActionResult updateRecordInReport(ZCReport report, boolean isSync) throws ZCException{
		return ZOHOCreator.updateRecordInKanbanReport(isSync, report);
	}
	
	/**
	 * @param report 
	 * @param component 
	 * @param kanbanColumnList list of columns to be refreshed
	 * @param isSync 
	 * @throws ZCException 
	 * @throws CloneNotSupportedException 
	 */	
	public static void updateKanbanColumnRecords(ZCReport report, ZCComponent component, List<ZCKanbanColumn> kanbanColumnList, boolean isSync) throws ZCException, CloneNotSupportedException{
		ZOHOCreator.refreshKanbanColumns(component, report, kanbanColumnList, isSync, false);
	}

	/**
	 * This method will enable the push notification for the report
	 * This method has to be called in background thread
	 * @param component			the report component
	 * @param deviceToken 		device token got from google for a registered device.
	 * @throws ZCException
	 */
	public static HashMap<String, Boolean> enablePushNotification (ZCComponent component, String deviceToken) throws ZCException{
		List<ZCComponent> components = new ArrayList<>();
		components.add(component);
		return ZOHOCreator.enablePushNotificationForReport(components, component.getAppLinkName(), component.getAppOwner(), deviceToken);
	}

	public static int getRecordsCount(ZCReport report,boolean isSync ) throws ZCException
	{
		return ZOHOCreator.getRecordsCountForReport(report, isSync);
	}
	
	/**
	 * This method will provide a URL by which the report can be exported to any formats.
	 * @param component
	 * @param recordsToPerformAction
	 * @param format
	 * @param startIndex
	 * @param limit
	 * @return URL
	 */

	public static String getReportExportURL(ZCComponent component,List<Long> recordsToPerformAction,String format,int startIndex,int limit) {
		return ZOHOCreator.getReportExportURL(component.getAppOwner(), format, component.getComponentLinkName(),startIndex,limit,component.getAppLinkName(),recordsToPerformAction);
	}
	
	
	public static String getPrintTemplate(ZCReport report,List<Long>recordsToPerformAction,boolean isSync) throws ZCException
	{
		return ZOHOCreator.getCustomRecordSummaryContent(report, recordsToPerformAction, isSync);
	}
	
	/**
	 * This method provide url to download a file from a creator form.
	 * @param ownerName
	 * @param appLinkName
	 * @param formLinkName
	 * @param viewLinkName
	 * @param isSubform
	 * @param recordId
	 * @param fieldName
	 * @param fileName
	 * @return
	 */
	public static String getFileDownloadURL(String ownerName,String appLinkName,String formLinkName,String viewLinkName,boolean isSubform, String recordId,String fieldName,String fileName)
	{
		return ZOHOCreator.getFileDownloadURL( ownerName, appLinkName, formLinkName, viewLinkName, isSubform, recordId, fieldName, fileName);
	}
	/**
	 * It provides download url of a template in private creator application
	 * @param fileName	Full name of the file along with the extension.
	 * @return	the download URL
	 */
	public static String getTemplateFileDownloadURL(String fileName)
	{
		return ZOHOCreator.getTemplateFileDownloadURL( fileName);
	}
	/**
	 * This method will provide the URL by which the Analytical View accessible.
	 * @param component
	 * @return URL 
	 */
	public static String getPivotReportURL(ZCComponent component) throws ZCException
	{
		return ZOHOCreator.getPivotReportURL(component);
	}
	
	
}
