/*
 * Keeps a local offline store in step with forms and reports, working through the global records
 * DB helper. It decides whether a form may be stored offline, then writes or drops its meta file,
 * registry row, submission tables and lookup choice tables. It also converts between epoch
 * milliseconds and date strings, and rebuilds record values from the flat strings kept in offline
 * tables. It downloads report pages into tables, groups queued submissions into one nested XML
 * request while giving each a running position, and later uses that position to split the server's
 * response document back out per record. The two static status strings are shared state:
 * setDBSyncStatus must run for a form before later delete calls read them.
 */
package com.zoho.creator.framework.utils;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.offline.OfflineRecordHolder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZCOfflineUtil {

	/**
	 * Shared by every caller in the process. It holds "0" (and the failed value "1") until
	 * setDBSyncStatus picks the pair for a form, and deleteTable passes the current value when it
	 * removes subform rows.
	 */
	private static String dbSyncStatus="0";
	private static String failedDBSyncStatus="1";
	
	/**
	 * Bulk-submit forms switch the shared pair to "2"/"3", and all other forms use "0"/"1". The
	 * choice lasts until the next call, so a call made for another form in between changes what
	 * both getters return.
	 */
	public static void setDBSyncStatus(ZCForm form) {
		if(form.isAllowBulkSubmit()) {
			dbSyncStatus = "2";
			failedDBSyncStatus = "3";
		} else {
			dbSyncStatus = "0";
			failedDBSyncStatus = "1";
		}
	}
	
	public static String  getDBSyncStatus() {
		return dbSyncStatus;
	}
	
	public static String  getFailedDBSyncStatus() {
		return failedDBSyncStatus;
	}
	
	/**
	 * Parses with datePattern plus " HH:mm:ss" in the given zone. The result is 0 for null or
	 * blank input, for text without a space (date only), and for text that fails to parse.
	 * Example: pattern "dd-MM-yyyy" in "GMT" turns "02-01-1970 00:00:00" into 86400000, while
	 * "02-01-1970" gives 0.
	 */
	public static long convertDateTimeStringToLong(String dateTimeString,String datePattern,String timeZoneString)
	{		
		if (dateTimeString == null || dateTimeString.trim().length() == 0) 
			return 0;
    	long returnLong=0;
    	// Only text containing a space is parsed, because the format always expects a time part
    	// after the date.
    	if(dateTimeString!=null && dateTimeString.contains(" "))
    	{
	    	SimpleDateFormat sdf = new SimpleDateFormat(datePattern+" "+"HH:mm:ss");
	    	sdf.setTimeZone(TimeZone.getTimeZone(timeZoneString));
	    	try {
	    	    Date d = sdf.parse(dateTimeString);	
	    	    returnLong = d.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    	return returnLong;
	}
	
	/**
	 * Returns only the date part: it formats the full date-time through
	 * convertLongTimetoDateString and keeps the text before the first space. Null, "", 0 and
	 * non-numeric text all give "".
	 */
	public static String convertLongtoDateString(Object text,String datePattern, String timeZone)
	{	
		try
		{
			if(text == null || text.equals(""))
			return "";
			// Non-numeric text throws NumberFormatException here, which the catch below turns into
			// "".
			Long d = new Long(text.toString());
			if(d == 0)
			return "";
			else
			{
			return convertLongTimetoDateString(text,datePattern,timeZone).split(" ")[0];
			}
		}
		catch(NumberFormatException e)
		{
			return "";
		}
	}
	
	/**
	 * Formats epoch milliseconds as datePattern plus " HH:mm:ss" in the given zone. Null, 0 and
	 * any text that does not parse as a long (including "") give "". Example: 86400000 with
	 * "yyyy-MM-dd" in "GMT" gives "1970-01-02 00:00:00".
	 */
	public static String convertLongTimetoDateString(Object text, String datePattern,String timeZone)
	{
	    String dateStr = "";
		if(text == null)
		return "";
		else
		{
			long longValue = 0;
			Long d = 0l;
			try
			{
				d = new Long(text.toString());				
			}
			catch(NumberFormatException e)
			{
				return "";
			}
			if(d != 0)
			{
			    longValue = d.longValue();
			    Date dateVal = new Date(longValue);
			    SimpleDateFormat sdf = new SimpleDateFormat(datePattern+" HH:mm:ss");
			    sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			    dateStr = sdf.format(dateVal);
			}
			else
			{
			    dateStr = "";
			}
		}
		return dateStr;
	}

	/**
	 * Produces the same string as convertLongTimetoDateString, but checks for "" explicitly before
	 * parsing. Null, "", 0 and non-numeric text all return "".
	 */
	public static String convertLongTimetoDateTimeString(Object text, String datePattern,String timeZone)
	{	
		String dateStr = "";
		try
		{
			if(text == null || text.equals(""))
			return "";
			Long d = new Long(text.toString());
			long longValue = 0;
			if(d == 0)
			return "";
			else
			{
			    longValue = d.longValue();
			    Date dateVal = new Date(longValue);			    
			    SimpleDateFormat sdf = new SimpleDateFormat(datePattern+" HH:mm:ss");
			    sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			    dateStr = sdf.format(dateVal);
			}			
		}
		catch(NumberFormatException e)
		{
			return "";
		}
		return dateStr;	
	}
		
	/**
	 * Removes a component's offline data by names alone. The registry key in table_names is
	 * "<app>_split_<owner>_split_<component>", and the data table is
	 * "zc_<app>_<owner>_<component>". If the registry row was deleted, or offline_action still
	 * holds rows for the component, every pending rec id is deleted from both tables and the data
	 * table is dropped. Otherwise the data table is dropped only if it exists. Nothing happens
	 * when no DB helper is set.
	 */
	public static void deleteComponentAndEntries(String appLinkName, String appOwner, String componentLinkName)
	{
		ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
		if(recordsDBHelper != null)
		{	
			// deleteRow returns how many rows were removed, so a value above 0 means the component
			// was registered.
			int deletedVal=recordsDBHelper.deleteRow("table_names", (appLinkName+"_split_"+appOwner+"_split_"+componentLinkName));			
			if(deletedVal > 0)
			{
				List<String> recIds=recordsDBHelper.getRecIds("offline_action",appLinkName,appOwner,componentLinkName);
				for(int indx=0;indx<recIds.size();indx++)
				{
					String recIdVal=recIds.get(indx);
					// Pending rows are removed regardless of their sync status, first from the
					// component's table and then from the action queue.
					recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_"+appLinkName+"_"+appOwner+"_"+componentLinkName, recIdVal);
					recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recIdVal);
				}			
				recordsDBHelper.dropTable("zc_"+appLinkName+"_"+appOwner+"_"+componentLinkName);
			}			
			else if(recordsDBHelper.getGivenTableEntriesCount("offline_action",appLinkName,appOwner,componentLinkName)>0)
			{
				List<String> recIds=recordsDBHelper.getRecIds("offline_action",appLinkName,appOwner,componentLinkName);
				for(int indx=0;indx<recIds.size();indx++)
				{
					String recIdVal=recIds.get(indx);
					recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_"+appLinkName+"_"+appOwner+"_"+componentLinkName, recIdVal);
					recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recIdVal);
				}			
				recordsDBHelper.dropTable("zc_"+appLinkName+"_"+appOwner+"_"+componentLinkName);
			}
			else if(recordsDBHelper.isTableAvailable("zc_"+appLinkName+"_"+appOwner+"_"+componentLinkName))
			{				
				recordsDBHelper.dropTable("zc_"+appLinkName+"_"+appOwner+"_"+componentLinkName);
			}
		}
	}

	/**
	 * Does the same clean-up as deleteComponentAndEntries but works from the form, so it can also
	 * reach subform data tables ("zc_<app>_<owner>_<form>_<subform>") and lookup choice tables.
	 * The cached "_meta.json" file is deleted even when no DB helper exists.
	 */
	public static void deleteTable(ZCForm zcForm)
	{		
		ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
		if(recordsDBHelper != null)
		{	
			int deletedVal=recordsDBHelper.deleteRow("table_names", (zcForm.getAppLinkName()+"_split_"+zcForm.getAppOwner()+"_split_"+zcForm.getComponentLinkName()));
			if(deletedVal > 0)
			{
				List<String> recIds=recordsDBHelper.getRecIds("offline_action",zcForm.getAppLinkName(),zcForm.getAppOwner(),zcForm.getComponentLinkName());
				for(int indx=0;indx<recIds.size();indx++)
				{
					String recIdVal=recIds.get(indx);
					recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_"+zcForm.getAppLinkName()+"_"+zcForm.getAppOwner()+"_"+zcForm.getComponentLinkName(), recIdVal);
					recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recIdVal);
					// For each pending rec id, every subform field is visited. Its record value
					// holds comma-separated subform rec ids; for example, "11,12" deletes rows 11
					// and 12 using the current shared dbSyncStatus.
					for(int indx1=0;indx1<zcForm.getFields().size();indx1++)
					{
						ZCField field =zcForm.getFields().get(indx1);
						if(field.getType().equals(ZCFieldType.SUB_FORM))
						{
							String subFormrecIds=field.getRecordValue().getValue();
							if(subFormrecIds != null && !subFormrecIds.isEmpty())
							{						
								String[] recIdsVal=subFormrecIds.split(",");
								if(recIdsVal.length > 0)
								{
									for(int ndx1=0;ndx1<recIdsVal.length;ndx1++)
									{
										recordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_"+zcForm.getAppLinkName()+"_"+zcForm.getAppOwner()+"_"+zcForm.getComponentLinkName()+"_"+field.getSubForm().getComponentLinkName(),recIdsVal[ndx1],getDBSyncStatus());
									}								
								}
							}
							// The subform table is dropped even when the field's value is empty.
							recordsDBHelper.dropTable("zc_"+zcForm.getAppLinkName()+"_"+zcForm.getAppOwner()+"_"+zcForm.getComponentLinkName()+"_"+field.getSubForm().getComponentLinkName());
						}
					}
				}			
				recordsDBHelper.dropTable("zc_"+zcForm.getAppLinkName()+"_"+zcForm.getAppOwner()+"_"+zcForm.getComponentLinkName());
			}
			
			// Lookup choices are cleared for main-form and subform lookup fields whether or not a
			// registry row was found.
			List<ZCField> fields = zcForm.getFields();
			for(int z = 0; z < fields.size(); z++)
			{
				ZCField field = fields.get(z);
				if(field.isLookup())
				{
					recordsDBHelper.deleteAllLookUpFieldChoices(zcForm, field);
				} 
				if(field.getType().equals(ZCFieldType.SUB_FORM))
				{
					List<ZCField> fieldsSubForm = field.getSubForm().getFields();
					for(int j = 0; j < fieldsSubForm.size(); j++)
					{
						ZCField fieldSubForm = fieldsSubForm.get(j);
						if(fieldSubForm.isLookup())
						{
							recordsDBHelper.deleteAllLookUpFieldChoices(field.getSubForm(), fieldSubForm);
						}
					}
				}
			}
		}
		// This is the same path that storeFormMetaToDB writes, so the cached meta goes away along
		// with the tables.
		File currentJsonFile=new File(ZOHOCreator.getFilesDir()+"/"+zcForm.getAppLinkName()+"_"+zcForm.getAppOwner()+"_"+zcForm.getComponentLinkName()+"_meta.json");
		if(currentJsonFile.exists())
		{
			currentJsonFile.delete();
		}
	}
	
	/**
	 * Returns true whenever the given time differs from the stored one. Example: stored 100 and
	 * given 120 gives a difference of 20, so true. A stored -1, which several paths write, counts
	 * as changed for any real time.
	 */
	static boolean isComponentLastMetaModifiedTimeChanged(String appLinkName, String appOwner,String componentLinkName, long componentId, long lastModifiedTime)
	{
		long timeDiff = lastModifiedTime-ZOHOCreator.getRecordDBHelper().getComponentLastMetaModifiedTime(appLinkName, appOwner, componentLinkName,Long.toString(componentId));
		return (timeDiff == 0)?false:true;
	}
	
	/**
	 * Runs the update for every component of every section with no XML, no form, lastFetchTime -1,
	 * forced lookup fetch and no view link name. Because form is null, the capability check
	 * returns at once and each component's current offline flag decides the branch.
	 */
	public static void getAllOfflinedComponentsMeta(ZCApplication zcApplication, List<ZCSection> sections, boolean isOfflineViewEnabled) throws ZCException
	{
		for(int i = 0; i < sections.size(); i++)
		{
			List<ZCComponent> components = sections.get(i).getComponents();
			for(int j = 0; j < components.size(); j++)
			{
				ZCComponent component = components.get(j);
				updateComponentStoredInformationForOffline(zcApplication, component, isOfflineViewEnabled, null, null, -1,true,null);				
			}
		}
	}	
	
	/**
	 * Decides what offline storage a component gets. A null application returns at once. When a
	 * form is passed, its offline capability is recomputed first. A component stored offline gets
	 * its meta re-stored when the meta time changed or it is not yet registered; otherwise only
	 * its lookups are refreshed. A registered component no longer stored offline, with no form or
	 * a non-bulk form, goes through the delete-table path. A bulk-submit form is stored unless it
	 * is an add-from-view form.
	 */
	public static void updateComponentStoredInformationForOffline(ZCApplication zcApplication, ZCComponent component, boolean isOfflineViewEnabled, String formXML, ZCForm form, long lastFetchTime, boolean forceLookUpFetch, String viewLinkName) throws ZCException
	{	
		if(zcApplication == null)
		{
			return;
		}
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
		// This must run before the time comparison below. When it sets the flag to true, it also
		// sets the component time to 0 and the stored time to -1, so the difference is 1 and the
		// meta is always re-stored.
		checkAndSetOfflineCapabilityForForm(zcApplication, component, form, lastFetchTime);
		int tableValue=ZOHOCreator.getRecordDBHelper().isRowAvailableCheckForSyncing("table_names",(component.getAppLinkName()+"_split_"+component.getAppOwner()+"_split_"+component.getComponentLinkName()),true);
		// Any positive result means a registry row exists. Exactly 2 also refreshes the row's
		// component ID.
		boolean isTablePresent=(tableValue > 0)?true:false;
		if(tableValue == 2)
		{
			recordsDBHelper.updateComponentIDInTable("table_names", component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(), component.getComponentID());
		}
		if(component.getShouldStoredInOffline())
		{		
			if(isComponentLastMetaModifiedTimeChanged(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(),component.getComponentID(),component.getComponentLastModifiedTime()) || !isTablePresent)
			{
				// The new meta time is saved only when the meta actually reached the DB (true
				// result). If storing fails or is skipped, the next run tries again.
				if(storeFormMetaForOffline(zcApplication.getAppName(), component, isOfflineViewEnabled, formXML, form, lastFetchTime, false, forceLookUpFetch, viewLinkName))
				{
					recordsDBHelper.updateComponentLastMetaModifiedTime(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(),Long.toString(component.getComponentID()), component.getComponentLastModifiedTime());
				}
			}
			else
			{
			    // Offline view must be enabled and a form given for an unchanged component to
			    // refresh its lookups.
			    if(form != null && isOfflineViewEnabled)
	            {
	                fetchAllLookUpFieldData(component, form, lastFetchTime, isOfflineViewEnabled, forceLookUpFetch);
	            }
			}			
		}
		else if(!component.getShouldStoredInOffline() && isTablePresent && ((form == null) || (form != null && !form.isAllowBulkSubmit())))
		{
			storeFormMetaForOffline(zcApplication.getAppName(), component, isOfflineViewEnabled, formXML, form, lastFetchTime, true, forceLookUpFetch,viewLinkName);
		}
		else if(form != null && form.isAllowBulkSubmit())
		{
			if(form != null && form.getFormType() != ZCForm.FORM_ADD_FROM_VIEW) {
				storeFormMetaForOffline(zcApplication.getAppName(), component, isOfflineViewEnabled, formXML, form, lastFetchTime, false, false, viewLinkName);
			}						
		}
	}

	/**
	 * Does nothing and returns false unless offline view is enabled. It first makes sure there is
	 * a parsed form: from formXML if given, or else from the cached meta file (delete-table case
	 * only) or a fresh POST to the form meta URL. A failed parse throws ZCException. It returns
	 * true only when storeFormMetaToDB ran. All other outcomes update flags or drop tables and
	 * return false.
	 */
	static boolean storeFormMetaForOffline(String appName, ZCComponent component, boolean isOfflineViewEnabled, String formXML, ZCForm form, long lastFetchTime, boolean isDeleteTableCase, boolean forceLookUpFetch,String viewLinkName) throws ZCException 
	{
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
		if(isOfflineViewEnabled)
		{
			URLPair urlPair = ZCURL.formMetaURL(component.getAppLinkName(), component.getComponentLinkName(), component.getAppOwner(), 1, null);
			if(formXML == null && form == null)
			{
				formXML = "";
				if(isDeleteTableCase)
				{
					File currentJsonFile=new File(ZOHOCreator.getFilesDir()+"/"+component.getAppLinkName()+"_"+component.getAppOwner()+"_"+component.getComponentLinkName()+"_meta.json");
					if(currentJsonFile.exists())
					{
						formXML = ZOHOCreator.readResponseFromFile(currentJsonFile);
					}
				}
				if(formXML.equals(""))
				{
					// The clock is read before the request, and replaces lastFetchTime only when
					// the meta is actually fetched from the server.
					long currentTimeMillis=System.currentTimeMillis();
					formXML = ZOHOCreator.postURL(urlPair.getUrl(), urlPair.getNvPair());
					lastFetchTime=currentTimeMillis;
				}
				form = JSONParser.parseForForm(formXML, component.getAppLinkName(), component.getAppOwner(), component.getQueryString(), false, isOfflineViewEnabled);
				if(form == null)
				{
					throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(urlPair.getUrl(), urlPair.getNvPair()));
				}
			} 
			else if(formXML != null && form == null)
			{
				form = JSONParser.parseForForm(formXML, component.getAppLinkName(), component.getAppOwner(), component.getQueryString(), false, isOfflineViewEnabled);
				if(form == null)
				{
					throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get")+ZOHOCreator.getURLStringForException(urlPair.getUrl(), urlPair.getNvPair()));
				}
			}
			// Normal case: storing is allowed when the component is marked offline or the form is
			// bulk-submit. Otherwise the tables are dropped only if no entries remain. With
			// entries pending, the offline flag is saved and the meta time is set to -1, so the
			// next comparison reports a change.
			if(!isDeleteTableCase)
			{
				if(form != null)
				{
					if(component.getShouldStoredInOffline() || form.isAllowBulkSubmit())
					{					
						storeFormMetaToDB(formXML, form, component, lastFetchTime, forceLookUpFetch, appName, viewLinkName);
						return true;
					}
					else if(recordsDBHelper.getTableEntriesCountForForm(form) < 1)
					{
						deleteTable(form);
					}
					else {
						recordsDBHelper.updateComponentOfflineStoringInfo(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(), component.getComponentID(), component.getShouldStoredInOffline());
						recordsDBHelper.updateComponentLastMetaModifiedTime(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(),Long.toString(component.getComponentID()), -1);
					}
				}
			}
			else if(form == null || (form != null && form.isAllowBulkSubmit()) || recordsDBHelper.getTableEntriesCountForForm(form) > 0)
			{
				recordsDBHelper.updateComponentOfflineStoringInfo(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(), component.getComponentID(), component.getShouldStoredInOffline());
				recordsDBHelper.updateComponentLastMetaModifiedTime(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(),Long.toString(component.getComponentID()), -1);												
			}
			else
			{
				deleteTable(form);
			}
		}
		return false;
	}
	
	/**
	 * Sets the component's shouldStoredInOffline flag and leaves it untouched when the component
	 * or form is null. It is false when the application lacks offline support or the form is
	 * stateless. A form with an on-load script qualifies only if the globally current form has at
	 * least one offline entry. Any other form qualifies when checkFormHasDeluge finds nothing. A
	 * true result also resets the component time to 0 and the stored meta time to -1.
	 */
	static void checkAndSetOfflineCapabilityForForm(ZCApplication zcApplication, ZCComponent component, ZCForm zcForm, long lastFetchTime)
	{
		if(component == null || zcForm == null)
		{
			return;
		}
		if(!zcApplication.isOfflineSupported() || zcForm.isStateLess())
		{
			component.setShouldStoredInOffline(false);
			return;
		}
		boolean shouldStoredInOffline = false;
		ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
		if(zcForm.hasOnLoad())
		{
			// The count is taken for the globally current form, not for zcForm.
			if(ZOHOCreator.getRecordDBHelper().getTableEntriesCountForForm(ZOHOCreator.getCurrentForm()) >= 1)
			{
				shouldStoredInOffline = true;						
			}
		}
		else
		{
			boolean allApplied = checkFormHasDeluge(zcForm);
			if(!allApplied)
			{
				shouldStoredInOffline = true;
			}
		}
		if(shouldStoredInOffline)
		{
			component.setShouldStoredInOffline(true);
			component.setComponentLastModifiedTime(0);
			recordsDBHelper.updateComponentOfflineStoringInfo(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(), component.getComponentID(), component.getShouldStoredInOffline());
			recordsDBHelper.updateComponentLastMetaModifiedTime(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(),Long.toString(component.getComponentID()), -1);
		}
		else
		{
			component.setShouldStoredInOffline(false);
		}
	}

	/**
	 * Returns true on the first field that rules out offline storage. That is an external or
	 * formula field, a field with user-input events, two fields whose names match ignoring case,
	 * or a subform with add-row or delete-row events. Subform fields are checked by recursion.
	 * Example: fields "Name" and "name" give true. An empty field list gives false.
	 */
	static boolean checkFormHasDeluge(ZCForm zcForm)
	{
		boolean allApplied = false;
		List<ZCField> fields = zcForm.getFields();
		for(int i = 0; i < fields.size(); i++)
		{
			if(fields.get(i).getType().equals(ZCFieldType.EXTERNAL_FIELD) || fields.get(i).isHasOnUserInput() || fields.get(i).isHasOnUserInputForFormula() || fields.get(i).getType().equals(ZCFieldType.FORMULA))
			{
				allApplied = true; //External Fields,Form having Formula,Fields having onUserInput event shoulnt be stored in offline.
				return allApplied;
			}
			else
			{
				// Each field is compared only with the fields after it, so every pair is checked
				// once.
				for(int j = i+1; j < fields.size(); j++)
				{
					if(fields.get(i).getFieldName().equalsIgnoreCase(fields.get(j).getFieldName()))
					{
						allApplied = true; //Form having same linkname doesnot support offline.
						return allApplied;
					} 
				}
				if(fields.get(i).getType().equals(ZCFieldType.SUB_FORM))
				{
					ZCField subForm = fields.get(i);
					if(subForm.isOnAddRowExists() || subForm.isOnDeleteRowExists())
					{
						allApplied = true; //Form having subform which has onaddrow or ondeleterow or userinputs shouldnt be stored in offline.
						return allApplied;
					}
					// Each subform's own fields are inspected; fields after it are still
					// checked.
					allApplied = checkFormHasDeluge(subForm.getSubForm());
					if(allApplied)
					{
						return allApplied;
					}
				}
			}
		}
		return allApplied;
	}

	/**
	 * Returns null when no sync time is stored (-1). Otherwise it formats the time with dateFormat
	 * plus " kk:mm:ss" in the given zone. kk counts hours 1 to 24, so time 0 with "dd-MM-yyyy" in
	 * "GMT" gives "01-01-1970 24:00:00".
	 */
	static String getLookUpLastDataSyncedTimeWithAppFormat(ZCForm zcForm,ZCField field, String dateFormat, String timeZone)
	{
		String date = null;
		ZCRecordsDBHelper recDBHelper = ZOHOCreator.getRecordDBHelper();
		long time = recDBHelper.getLookUpDataSyncedTime(zcForm,field);
		if(time != -1)
		{
			dateFormat += " "+"kk:mm:ss";
			TimeZone rcvdTimeZone = TimeZone.getTimeZone(timeZone);
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			sdf.setTimeZone(rcvdTimeZone);
			Calendar c = Calendar.getInstance(rcvdTimeZone);
			c.setTimeInMillis(time);
			date = sdf.format(c.getTime());
		}
		return date;
	}
	
	static void setLookUpLastDataSyncedTime(ZCForm zcForm,ZCField field, long lastFetchTime)
	{
		ZOHOCreator.getRecordDBHelper().updateLookUpDataSyncedTime(zcForm, field, lastFetchTime);
	}
	
	/**
	 * Equal times leave the choices alone and return false. Any difference, for example stored 50
	 * against given 60, clears every stored choice for the field and returns true, so callers know
	 * to refetch.
	 */
	static boolean deleteLookUpChoicesTableIfSyncedMetaModified(ZCForm zcForm,ZCField zcField, long lookupFieldLastMetaModifiedTime)
	{
		ZCRecordsDBHelper recDBHelper = ZOHOCreator.getRecordDBHelper();
		if(lookupFieldLastMetaModifiedTime - recDBHelper.getLookUpLastMetaModifiedTime(zcForm, zcField) == 0)
		{
			return false;
		}
		recDBHelper.deleteAllLookUpFieldChoices(zcForm, zcField);
		return true;
	}
	
	static void setLookUpLastMetaModifiedTime(ZCForm baseForm, ZCField lookupField, long lookupFieldMetaModifiedTime)
	{
		ZOHOCreator.getRecordDBHelper().updateLookUpMetaModifiedTime(baseForm, lookupField, lookupFieldMetaModifiedTime);
	}
	
	/**
	 * Acts only on a "form" component with a non-null form. Each lookup field in the form, and in
	 * each subform one level down, has its stored choices deleted first. A table is created and
	 * the choices stored again only when the component is marked offline, so for other components
	 * this clears the lookups.
	 */
	static void fetchAllLookUpFieldData(ZCComponent zcComponent, ZCForm zcForm, long lastFetchTime, boolean isOfflineViewEnabled, boolean forceLookUpFetch) throws ZCException
	{
		if(zcComponent == null)
		{
			return;
		}
		if(!zcComponent.getType().equals("form"))
		{
			return;
		}
		if(zcForm == null)
		{
			return;
		}
		ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
		List<ZCField> fields = zcForm.getFields();
		for(int i = 0; i < fields.size(); i++)
		{
			ZCField field = fields.get(i);
			if(field.isLookup())
			{
				recordsDBHelper.deleteAllLookUpFieldChoices(zcForm, field);
				if(zcComponent.getShouldStoredInOffline())
				{
					recordsDBHelper.createTableForLookUpFieldChoices(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcForm, field);
					storeLookUpChoicesForOffline(zcForm, field, lastFetchTime);
				}
			}
			if(field.getType().equals(ZCFieldType.SUB_FORM))
			{
				List<ZCField> subFormFields = field.getSubForm().getFields();
				for(int j = 0; j < subFormFields.size(); j++)
				{
					ZCField subFormField = subFormFields.get(j);
					if(subFormField.isLookup())
					{
						recordsDBHelper.deleteAllLookUpFieldChoices(field.getSubForm(), subFormField);
						if(zcComponent.getShouldStoredInOffline())
						{
							recordsDBHelper.createTableForLookUpFieldChoices(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), field.getSubForm(), subFormField);
							storeLookUpChoicesForOffline(field.getSubForm(), subFormField, lastFetchTime);
						}
					}
				}
			}
		}
	}

	public static List<String> getOfflinedAppSectionLinkNames(String appLinkName, String appOwner, boolean isOfflineViewEnabled) 
	{
		return ZOHOCreator.getRecordDBHelper().getOfflinedApplicationSectionLinkNames(appLinkName, appOwner, isOfflineViewEnabled);
	}
	
	/**
	 * Acts only on "form" components. It writes non-empty meta to the "_meta.json" file and picks
	 * a display app name. That is the current application's name when link name and owner match,
	 * else appNam, else the app link name. It then registers the component in table_names if
	 * missing, saves the offline flag, merges the view link name and records the ADD fetch time.
	 * Finally it creates the submission table and stores lookup choices, in that order.
	 */
	private static void storeFormMetaToDB(String formXML, ZCForm zcForm, ZCComponent zcComponent, long lastFetchTime, boolean forceLookUpFetch, String appNam,String viewLinkNm) throws ZCException
	{
		String viewLinkName=viewLinkNm;
		ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
		if(zcComponent.getType().equals("form"))
		{			
			File currentJsonFile=new File(ZOHOCreator.getFilesDir()+"/"+zcComponent.getAppLinkName()+"_"+zcComponent.getAppOwner()+"_"+zcComponent.getComponentLinkName()+"_meta.json");			
			if(formXML != null && !formXML.isEmpty())
			{
				ZOHOCreator.writeResponseToFile(formXML, currentJsonFile);
			}	
			String appName="";
			if(ZOHOCreator.getCurrentApplication() != null)
			{
				if(ZOHOCreator.getCurrentApplication().getAppLinkName().equals(zcComponent.getAppLinkName()) && ZOHOCreator.getCurrentApplication().getAppOwner().equals(zcComponent.getAppOwner())) {
					appName=ZOHOCreator.getCurrentApplication().getAppName();
				} else if(appNam == null || appNam.isEmpty()) {
					appName=zcComponent.getAppLinkName();
				} else {
					appName=appNam;											
				}
			} else if(appNam == null || appNam.isEmpty()) {
				appName=zcComponent.getAppLinkName();		
			} else {
				appName=appNam;											
			}
			String tabNam=zcComponent.getAppLinkName()+"_split_"+zcComponent.getAppOwner()+"_split_"+zcComponent.getComponentLinkName();				
			if (!ZOHOCreator.getRecordDBHelper().isRowAvailable("table_names", tabNam)) {
				ZOHOCreator.getRecordDBHelper().insertTableNames(zcComponent.getAppLinkName(), zcComponent.getAppOwner(),zcComponent.getComponentLinkName(),tabNam, appName,zcComponent.getComponentName(), zcComponent.getComponentID(), zcComponent.getComponentLastModifiedTime(),zcComponent.getShouldStoredInOffline());
			}
			recordsDBHelper.updateComponentOfflineStoringInfo(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName(), zcComponent.getComponentID(), zcComponent.getShouldStoredInOffline());
			// View link names are kept in one column joined by "##@zc_sep@##". Example: with
			// "a##@zc_sep@##b" stored, adding "c" stores "a##@zc_sep@##b##@zc_sep@##c", adding "b"
			// leaves it unchanged, and with nothing stored "c" alone is written.
			if(viewLinkNm != null && !viewLinkNm.isEmpty()) {
				String prevViewLinkNames=recordsDBHelper.readValueFromTableBasedOnColumnValue("table_names", "TABLE_NAME", tabNam, "VIEW_LINK_NAME");				
				boolean isAvailable=false;
				if(prevViewLinkNames != null && !prevViewLinkNames.isEmpty()) {
					String[] prevViewLinkNmsArr=prevViewLinkNames.split("##@zc_sep@##");
					for(int ndx4=0;ndx4<prevViewLinkNmsArr.length;ndx4++) {
						if(prevViewLinkNmsArr[ndx4].equals(viewLinkNm)) {
							isAvailable=true;
							break;
						}
					}
					if(isAvailable) {
						viewLinkName=prevViewLinkNames;
					} else {
						viewLinkName=prevViewLinkNames+"##@zc_sep@##"+viewLinkName;
					}
				}
				recordsDBHelper.updateValuesInOfflineViewsDetailTable("table_names", viewLinkName,"VIEW_LINK_NAME", tabNam);				
			}
			recordsDBHelper.insertLastFetchedTime(zcComponent, "", "ADD");									
			recordsDBHelper.createTableForOfflineSubmissions(zcForm, false,null);			
			fetchAllLookUpFieldData(zcComponent, zcForm, lastFetchTime, true,forceLookUpFetch);			
		}
	}

	/**
	 * Writes a lookup field's temporary choices to its choice table, stamped with lastFetchTime.
	 * When the field's base form belongs to a subform field, that subform field's base form is
	 * used instead. If the chosen form has a base lookup field, that field's choices are written
	 * instead of this field's.
	 */
	static void storeLookUpChoicesForOffline(ZCForm zcForm, ZCField field, long lastFetchTime) throws ZCException
	{
		ZCForm baseForm = field.getBaseForm();
		ZCField baseSubFormField = null;
		String formLinkName = field.getFieldName();
		int formType = 0;
		int pageCount = field.getRecordValue().getChoices().size();
		String searchKey = field.getRecordValue().getSearchString();
		formType = zcForm.getFormType();
		if(baseForm != null)
		{
			baseSubFormField = field.getBaseForm().getBaseSubFormField();
			if(baseSubFormField != null)
			{
				baseForm = baseSubFormField.getBaseForm();
				formLinkName = field.getFieldName()+"_"+baseSubFormField.getFieldName();
			}
		}
		
		ZCField fieldToRead = field;
		if(baseForm != null && baseForm.getBaseLookupField() != null)
		{
			fieldToRead = baseForm.getBaseLookupField();
		}
		List<ZCChoice> choices = fieldToRead.getTempChoices();
		ZOHOCreator.getRecordDBHelper().insertLookUpChoice(baseForm, fieldToRead, choices, null, lastFetchTime, true, false);		
	}
	
	/**
	 * False when no DB helper exists, when no table name is known for the lookup, or when that
	 * table is missing.
	 */
	public static boolean isLookupTableAvailable(ZCForm zcForm, ZCField zcField)
	{
		boolean isAvailable = false;
		if(ZOHOCreator.getRecordDBHelper() != null)
		{
			String lookuptablename = ZOHOCreator.getRecordDBHelper().getTableNameForLookUpField(zcForm, zcField);
			if(lookuptablename != null)
			{
				if(ZOHOCreator.getRecordDBHelper().isTableAvailable(lookuptablename))
				{
					isAvailable = true;
				}	
			}
		}
		return isAvailable;
	}

	/**
	 * Builds one record per rec id from the row in "zc_" plus tabName. A value is built for each
	 * field in recFields order, and a missing column is read as "". The rec id is parsed as a
	 * long, so a non-numeric id throws NumberFormatException. Each record's sync status comes from
	 * the DB. An empty id list gives an empty list.
	 */
	static List<ZCRecord> getAllOfflinedRecords(List<String> recIdsList, String tabName,List<ZCField> recFields, ZCForm recForm)
	{
		List<ZCRecord> recordsList=new ArrayList<ZCRecord>();		
		int recIdsListSiz=recIdsList.size();
		if(recIdsListSiz > 0)
		{
			ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
			for(int ndx2=0;ndx2<recIdsListSiz;ndx2++)
			{	
				String recIdVal=recIdsList.get(ndx2);					
				 HashMap<String, String> entryMap=recordsDBHelper.readValueFromTableWithRecId("zc_"+tabName, recIdVal);
				List<ZCRecordValue> recordValuesList=new ArrayList<ZCRecordValue>();
				for(int ndx1=0;ndx1<recFields.size();ndx1++)
				{
					ZCField field = recFields.get(ndx1);									
					String val=entryMap.get(field.getFieldName());
 					if(val == null)
 					{
 						val="";
 					}
 					ZCRecordValue rvToAdd=getRecordValueForOfflineValue(val, recForm, field);
					if(rvToAdd != null)
					{
						recordValuesList.add(rvToAdd);
					}				
				}
				ZCRecord record=new ZCRecord(Long.parseLong(recIdVal), recordValuesList);
				record.setSyncStatus(recordsDBHelper.getStatusOfRecord(tabName, recIdVal));
				recordsList.add(record);				
			}			
		}
		return recordsList;
	}
		
	/**
	 * Splits an old-style multi-choice value joined by ", ". A choice counts when the remaining
	 * text starts with its key; the text then skips past that key and ", " and the scan restarts
	 * from the first choice. Example with keys A, B, C and value "A, C": A matches, leaving "C";
	 * the scan restarts, C matches, and the result is [A, C]. A segment that matches nothing is
	 * skipped by recursing on the text after the next ", ".
	 */
	private static void doChoicesReworkForOldValues(int startIndex,ZCField currField,List<ZCChoice> finalChoices,String remainingValue)
	{		
		boolean willRecurse=true;				
		List<ZCChoice> choicesList=currField.getRecordValue().getChoices();
		int chSiz=choicesList.size();
	    int choiceIndex=startIndex;
	    while(choiceIndex<chSiz)
	    {
	    	ZCChoice choice=choicesList.get(choiceIndex);
			String choiceKey=choice.getKey();
			if(remainingValue.startsWith(choiceKey))
			{
				startIndex=choiceIndex+1;
				willRecurse=false;
				finalChoices.add(choice);
				int keyIndex=remainingValue.indexOf(choiceKey);    				    				
				// The +2 skips the ", " separator. If nothing is left after it, this was the last
				// segment and the loop stops.
				if(keyIndex != -1 && ((keyIndex+choiceKey.length()+2) < remainingValue.length()))
				{
					remainingValue=remainingValue.substring(keyIndex+choiceKey.length()+2);
					willRecurse=false;
					choiceIndex=-1;
				}
				else
				{
					break;
				}
			}
			else
			{
				willRecurse=true;
			}
			choiceIndex++;
		}
	    if(willRecurse)
	    {
			int recIndx=remainingValue.indexOf(", ");
			if(recIndx != -1 && (recIndx+2 < remainingValue.length()))
			{
				doChoicesReworkForOldValues(startIndex, currField, finalChoices,remainingValue.substring(recIndx+2));
			}				    	
	    }
	}
	
	public static ZCRecordValue getRecordValueForOfflineValue(String val, ZCForm currForm, ZCField projectField)
	{
		ZCRecordValue rvToAdd;
		if(ZCFieldType.isMultiChoiceField(projectField.getType()))
		{
			List<ZCChoice> finalChoices = new ArrayList<ZCChoice>();
			if(val != null && !val.isEmpty())
			{
				String value = val;
				String[] valueParts = value.split("#@zc_comma@#");
			    if(valueParts.length > 0)
			    {
					for(int indx=0; indx < valueParts.length; indx++)
					{
						String valuePart = valueParts[indx];
						ZCChoice choice = getChoiceForKey(currForm, valuePart, projectField);		
						
						if(choice == null)
						{							
							// An unmatched value is read in the old ", " format only when there is
							// a single part. In values with several parts, unmatched parts are
							// simply dropped.
							if(valueParts.length == 1)
							{
								if(value.contains(", "))
								{
									doChoicesReworkForOldValues(0, projectField, finalChoices, value);
								}				    		
							}
						}
				    	else
				    	{
				    	    finalChoices.add(choice);
				    	}
				    }
			     }
			}
		    rvToAdd = new ZCRecordValue(projectField, finalChoices);
		    rvToAdd.setLastReachedForChoices(projectField.getRecordValue().isLastReachedForChoices());
		} 
		else if(ZCFieldType.isSingleChoiceField(projectField.getType()))
		{
			ZCChoice choice = null;
			if(val != null && !val.isEmpty())
			{
				choice = getChoiceForKey(currForm, val, projectField);
				// For external fields the value is expected as key and display text joined by
				// "#split#".
				if(choice == null && (projectField.getType() == ZCFieldType.EXTERNAL_FIELD))
				{
					String[] choiceArray=val.split("#split#");
					choice=new ZCChoice(choiceArray[0], choiceArray[1]);
				}
			} 
			rvToAdd = new ZCRecordValue(projectField, choice);
			rvToAdd.setLastReachedForChoices(projectField.getRecordValue().isLastReachedForChoices());
			rvToAdd.setAllowotherchoice(projectField.getRecordValue().isAllowotherchoice());
			if(val != null && !val.isEmpty() && rvToAdd.isAllowotherchoice())
			{
				rvToAdd.setOtherChoiceValue(val.replace(ZCRecordValue.allowOtherChoiceKey, ""));
			}
		}
		else if(projectField.getType()==ZCFieldType.URL)
		{
			rvToAdd = new ZCRecordValue(projectField, val,val,val);
		}
		else if(projectField.getType()==ZCFieldType.SUB_FORM)
		{
			// Each rec id is read from the subform's own table. The non-empty field values of each
			// row are joined by ", ", and rows are separated by a newline and a space. Example:
			// rows 11 (Name "Ann", Age "30") and 12 (Name "Bo", Age "25") give "Ann, 30\n Bo, 25".
			// labels maps the row index, from 0, to that row's comma-joined display values.
			LinkedHashMap<Long, String> labels = new LinkedHashMap<Long, String>();
			String displayValue = "";
			int idx = 0;
			if(val != null && !val.isEmpty())
			{
				String[] valArrayList = val.split(",");
		    	if(valArrayList.length > 0)
		    	{
		    		ZCForm subForm=projectField.getSubForm();		    		
		    		ZCRecordsDBHelper recordsDBHelper=ZOHOCreator.getRecordDBHelper();
		    		for(int ndx1=0;ndx1<valArrayList.length;ndx1++)
		    		{
		    			String recordId=valArrayList[ndx1];
		    			HashMap<String,String> entryMap=recordsDBHelper.readValueFromTableWithRecId("zc_"+currForm.getAppLinkName()+"_"+currForm.getAppOwner()+"_"+currForm.getComponentLinkName()+"_"+subForm.getComponentLinkName(), recordId);		    			
		    			List<ZCRecordValue> recordValuesList=new ArrayList<ZCRecordValue>();
		    			int innerIdx = 0;
		    			String groupRecValue = "";
		    			List<ZCField> subFormFields=subForm.getFields();
		    			for(int ndx2=0;ndx2<subFormFields.size();ndx2++)
		    			{	    				
		    				ZCField field=subFormFields.get(ndx2);			    				
		    				String val1=entryMap.get(field.getFieldName());
		    				if(val1 == null)
		    				{
		    					val1="";
		    				}
		    				if(val1.length() > 0)
		    				{
		    					innerIdx++;
		    					if(innerIdx > 1)
		    					{		    						
		    						displayValue += ", " + val1;
		    					}
		    					else
		    					{
		    						if(idx > 0)
		    						{
		    							displayValue += "\n" + " " + val1;
		    						}
		    						else
		    						{
		    							displayValue = val1;
		    						}
		    					}
		    				}
		    				ZCRecordValue rvToAdd1=getRecordValueForOfflineValue(val1, subForm, field);
		    				String valToAdd=rvToAdd1.getDisplayValue();
		    				// For media fields the stored file name, when present, replaces the
		    				// display value in the row label.
		    				if(ZCFieldType.isMediaField(field.getType()))
		    				{
		    					if(rvToAdd1.getFileName() != null && (rvToAdd1.getFileName().length() > 0))
		    					{
		    						valToAdd=rvToAdd1.getFileName();
		    					}
		    				}
		    				if(groupRecValue != null && groupRecValue.length() > 0)
		    				{
		    					groupRecValue=groupRecValue+","+valToAdd;
		    				}
		    				else
		    				{
		    					groupRecValue=valToAdd;
		    				}
		    				recordValuesList.add(rvToAdd1);
	    				}
	    				labels.put((long)idx, groupRecValue);
	    				idx++;
		    		}    				
		    	}
			}		
			rvToAdd = new ZCRecordValue(projectField, val);
			rvToAdd.setSubformEntriesKeyValueList(labels);
			rvToAdd.setSubFormDisplayValue(displayValue);
		}
		else if(ZCFieldType.isPhotoField(projectField.getType()) || ZCFieldType.SIGNATURE.equals(projectField.getType()))
		{
			if(projectField.getImageType() == 1 || (val != null && val.length() > 0 && !val.contains("/data/")))				
			{
				rvToAdd =new ZCRecordValue(projectField, val);
			}
			else if(val != null && val.contains("@zcfp@"))
			{
				  String[] zcfpArr=val.split("@zcfp@");
				  if(zcfpArr.length == 3)
				  {
						  rvToAdd=new ZCRecordValue(projectField, zcfpArr[1]);
						  if(zcfpArr[1].isEmpty())
						  {
							  rvToAdd = new ZCRecordValue(projectField, (Object) null);								  
						  }						  
						  else
						  {
							  rvToAdd.setFileName(zcfpArr[2]);
							  rvToAdd.setFileSelected(true);
						  }
				  }
				  else if(zcfpArr.length == 4 && projectField.isAnnotate())
				  {
						  rvToAdd=new ZCRecordValue(projectField, zcfpArr[1]);
						  if(zcfpArr[1].isEmpty())
						  {
							  rvToAdd = new ZCRecordValue(projectField, (Object) null);							  
						  }
						  else
						  {
							  rvToAdd.setFileName(zcfpArr[2]);
							  rvToAdd.setAnnotateJson(zcfpArr[3], zcfpArr[3]);								    
							  rvToAdd.setFileSelected(true);
						  }
				  }
				  else
				  {
					  rvToAdd = new ZCRecordValue(projectField, (Object) null);
				  }			  
			}
			else
			{
				rvToAdd = new ZCRecordValue(projectField, (Object) null);
			}											
		}
		else if(projectField.getType() == ZCFieldType.AUDIO || ZCFieldType.VIDEO == projectField.getType())
		{		
			if(val != null && val.contains("@zcfp@"))
			{
				  String[] zcfpArr=val.split("@zcfp@");
				  if(zcfpArr.length == 2)
				  {
						  rvToAdd=new ZCRecordValue(projectField, zcfpArr[0]);
						  if(zcfpArr[0].isEmpty())
						  {
							  rvToAdd = new ZCRecordValue(projectField, (Object) null);								  
						  }						  
						  else
						  {
							  rvToAdd.setFilePath(zcfpArr[0]);
							  rvToAdd.setFileName(zcfpArr[1]);							  
							  rvToAdd.setFileSelected(true);
						  }
				  }
				  else
				  {
					  rvToAdd = new ZCRecordValue(projectField, (Object) null);
				  }			  
			}
			else
			{
				rvToAdd = new ZCRecordValue(projectField, (Object) null);
			}
		}
        else if(projectField.getType().equals(ZCFieldType.NAME))
        {
        	String prefix = "";
    		String firstName = "";
    		String lastName = "";
    		String suffix = "";
    		// Keys that are missing stay "". Invalid JSON is printed and leaves all four parts
    		// empty.
    		if(val != null && !val.isEmpty())
    		{
    			JSONObject jsonObject;
    			try {
    				jsonObject = new JSONObject(val);
    				if(jsonObject.has("Prefix"))
    				{
    					prefix = jsonObject.getString("Prefix");
    				}
    				if(jsonObject.has("First_Name"))
    				{
    					firstName = jsonObject.getString("First_Name");
    				}
    				if(jsonObject.has("Last_Name"))
    				{
    					lastName = jsonObject.getString("Last_Name");
    				}
    				if(jsonObject.has("Suffix"))
    				{
    					suffix = jsonObject.getString("Suffix");
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		rvToAdd = new ZCRecordValue(projectField, prefix, firstName, lastName, suffix);
        }
        else if(projectField.getType().equals(ZCFieldType.ADDRESS))
        {
        	String addrLine1 = "";
    		String addrLine2 = "";
    		String city = "";
    		String state = "";
    		String postalCode = "";
    		String country = "";
    		String latAndLong = null;
    		if(val != null && !val.isEmpty())
    		{
    			JSONObject jsonObject;
    			try {
    				jsonObject = new JSONObject(val);
    				if(jsonObject.has("Address_Line_1"))
    				{
    					addrLine1 = jsonObject.getString("Address_Line_1");
    				}
    				if(jsonObject.has("Address_Line_2"))
    				{
    					addrLine2 = jsonObject.getString("Address_Line_2");
    				}
    				if(jsonObject.has("City"))
    				{
    					city = jsonObject.getString("City");
    				}
    				if(jsonObject.has("State"))
    				{
    					state = jsonObject.getString("State");
    				}
    				if(jsonObject.has("PostalCode"))
    				{
    					postalCode = jsonObject.getString("PostalCode");
    				}
    				if(jsonObject.has("Country"))
    				{
    					country = jsonObject.getString("Country");
    				}
    				if(jsonObject.has("LatLong"))
					{
						latAndLong = jsonObject.getString("LatLong");
					}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		// LatLong is "lat,lon". For example, "12.5,77.1" gives 12.5 and 77.1, and a single
    		// number sets the longitude to 0.0. A non-numeric part throws NumberFormatException
    		// out of this method.
    		if(latAndLong != null)
    		{
	    		double lat;
	    		double lon;
	    		String latLong[] = latAndLong.split(",");
	    		if(latLong.length >= 2)
	    		{
	    			lat = Double.parseDouble(latLong[0]);
	    			lon = Double.parseDouble(latLong[1]);
	    		}
	    		else
	    		{
	    			lat = Double.parseDouble(latLong[0]);
	    			lon = 0.0;
	    		}
	    		rvToAdd = new ZCRecordValue(projectField, addrLine1, addrLine2, city, state, postalCode, country, lat, lon);
    		}
    		else
    		{
				rvToAdd = new ZCRecordValue(projectField, addrLine1, addrLine2, city, state, postalCode, country);
    		}
        }
        else
        {
        	rvToAdd = new ZCRecordValue(projectField, val);
        } 		 		
		return rvToAdd;
	}
	
	/**
	 * Finds the choice field in mainForm whose name equals pField's. For a plain choice field, it
	 * matches the key exactly, or as contained in a key that also holds allowOtherChoiceKey. For a
	 * lookup field, the key is parsed as a long and read from the lookup table, using LOOKUP_KEY
	 * and LOOKUP_VALUE, or the key as both when no row map comes back. A non-numeric lookup key
	 * throws NumberFormatException. It returns null when no field or choice matches.
	 */
	private static ZCChoice getChoiceForKey(ZCForm mainForm, String key, ZCField pField)
	{
		
		List<ZCField> mainFields=mainForm.getFields();
		ZCChoice choice=null;
		for(int ndx2=0;ndx2<mainFields.size();ndx2++)
		{
			ZCField mainField=mainFields.get(ndx2);
			if(ZCFieldType.isChoiceField(mainField.getType()) && mainField.getFieldName().equals(pField.getFieldName()))
			{
				if(!mainField.isLookup())
				{
					List<ZCChoice> choiceList=mainField.getRecordValue().getChoices();
					for(int ndx3=0;ndx3<choiceList.size();ndx3++)
					{
						ZCChoice choice1=choiceList.get(ndx3);
						if(choice1.getKey().equals(key))
						{
							choice=choice1;
							break;
						} 
						else if(key.contains(choice1.getKey()) && key.contains(ZCRecordValue.allowOtherChoiceKey))
						{
							choice=choice1;
							break;
						}
					}
				}
				else
				{
					// When choices are already loaded, an empty list is passed to addChoices and
					// both the loading and last-reached flags are reset to false.
					if(mainField.getRecordValue().getChoices().size() > 0)
					{
						mainField.getRecordValue().addChoices(new ArrayList<ZCChoice>());
						mainField.getRecordValue().setLookupLoadingStarted(false);
						mainField.getRecordValue().setLastReachedForChoices(false);	
					}
					HashMap<String, String> LookupMap=ZOHOCreator.getRecordDBHelper().readValueFromLookUpTable(mainForm, mainField, Long.parseLong(key)).get(0);	    							
					if(LookupMap != null)
					{
						key=LookupMap.get("LOOKUP_KEY");
						String displayValue=LookupMap.get("LOOKUP_VALUE");
						choice=new ZCChoice(key, displayValue);
					}
					else
					{
						choice=new ZCChoice(key, key);
					}
				}
				if(choice != null)
				{
					return choice;
				}
			}
		}
		return choice;
	}	
	
	/**
	 * Requests records startIndex to endIndex with isoffline=true, the viewmeta flag, the caller's
	 * meta query pairs and the URL's own pairs. When alreadyViewMetaFetched is true, the meta in
	 * the reply is stripped of data, search, filter, group-by and sorting, and saved as
	 * "<viewTableName>.json" if that file is not there yet. It is then parsed into the report that
	 * is returned. Either way, the records are inserted into viewTableName.
	 */
	public static ZCReport storeRecordsOffline(ZCReport zc, int startIndex, int endIndex, int totalRecsCount, String viewTableName, boolean alreadyViewMetaFetched, List<BasicNameValuePair> viewMetaQueryString) throws ZCException, CloneNotSupportedException
	{	
		String appLinkName = zc.getAppLinkName();
		String appOwner = zc.getAppOwner();
		String reportLinkName = zc.getComponentLinkName();
		List<BasicNameValuePair> queryString = new ArrayList<BasicNameValuePair>();
		queryString.add(new BasicNameValuePair("fromIDX", startIndex+""));
		queryString.add(new BasicNameValuePair("toIDX", endIndex+""));
		queryString.add(new BasicNameValuePair("isoffline","true"));
		if(alreadyViewMetaFetched)
		{
			queryString.add(new BasicNameValuePair("viewmeta","true"));
		}
		else
		{
			queryString.add(new BasicNameValuePair("viewmeta","false"));
		}
		queryString.addAll(viewMetaQueryString);
		URLPair urlPair = ZCURL.viewURL(appLinkName, reportLinkName, appOwner);
		queryString.addAll(urlPair.getNvPair());
		String viewXML = ZOHOCreator.postURL(urlPair.getUrl(), queryString);
		ZCReport tempZCView=zc;
		if(alreadyViewMetaFetched)
		{
			// The parser receives the current month and year from the default calendar.
			Calendar calendar = Calendar.getInstance();
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			String viewMeta = "";
			try
			{	JSONObject jsonObject = new JSONObject(viewXML);
				jsonObject.remove("data");
				if(jsonObject.has("meta"))
				{
					JSONObject jsonObjectViewMeta = jsonObject.getJSONObject("meta");
					jsonObjectViewMeta.remove("searchcrit");
					jsonObjectViewMeta.remove("appliedfilter");
					jsonObjectViewMeta.remove("groupby");
					jsonObjectViewMeta.remove("sorting");
				}
				viewMeta = jsonObject.toString();
			}
			catch (JSONException e) {
				e.printStackTrace();
				throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZCException.getTrace(e));
			}
			File viewMetaFile = new File(ZOHOCreator.getFilesDir()+"/"+viewTableName+".json");
			if(!viewMetaFile.exists())
			{
				ZOHOCreator.writeResponseToFile(viewMeta, viewMetaFile);
			}
			tempZCView = JSONParser.parseForView(viewMeta, appLinkName, appOwner, zc.getType(), month, year, true, false, null, true, zc);
		}
		// The meta object is removed before insertion, so only record data is parsed into the
		// table.
		viewXML = ZOHOCreator.removeObjectFromViewJSONString(viewXML, "meta");
		JSONParser.parseAndInsertRecordForOffline(viewXML, tempZCView, viewTableName, startIndex, endIndex, totalRecsCount, false);
		return tempZCView;
	}
	
	public static void removeSavedZCView(ZCReport zcReport)
	{
		String tableName = getSavedViewTableName(zcReport);
		removeDownloadedZCView(tableName);
	}
	
	/**
	 * Drops each "<table>_<column>" table that exists, then the table itself and its view_details
	 * row, then the .xml and .json files. Any exception is printed and swallowed, so a failure
	 * partway leaves the later steps undone.
	 */
	public static void removeDownloadedZCView(String tableName)
	{
		try
		{
			ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
			List<String> lookupFields = recordsDBHelper.getTableColumns(tableName);
			for(int i = 0; i < lookupFields.size(); i++)
			{
				String lookupField = lookupFields.get(i);
				if(recordsDBHelper.isTableAvailable(tableName+"_"+lookupField))
				{
					recordsDBHelper.dropTable(tableName+"_"+lookupField);
				}
			}
			recordsDBHelper.dropTable(tableName);
			recordsDBHelper.deleteEntriesFromTableWithCondition("TABLE_NAME", tableName, "view_details");
			File viewXMLFile = new File(ZOHOCreator.getFilesDir()+"/"+tableName+".xml");
			if(viewXMLFile.exists())
			{
				viewXMLFile.delete();
			}
			File viewJSONFile = new File(ZOHOCreator.getFilesDir()+"/"+tableName+".json");
			if(viewJSONFile.exists())
			{
				viewJSONFile.delete();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * True only when a saved table exists and its STATUS parses to 1. A missing table or a status
	 * that will not parse gives false.
	 */
	public static boolean isZCViewSavedOffline(ZCReport zcView)
	{
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
		String tableName = recordsDBHelper.getSavedViewTableName(zcView.getAppLinkName(), zcView.getAppOwner(), zcView.getComponentLinkName());
		if(tableName != null)
		{
			String status = recordsDBHelper.getValueOfColumnFromViewDetails("STATUS", tableName);
			int statusInt = 0;
			try{
				statusInt = Integer.parseInt(status);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			if(statusInt == 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}
	
	public static String getSavedViewTableName(ZCReport zcView)
	{
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();
		return recordsDBHelper.getSavedViewTableName(zcView.getAppLinkName(), zcView.getAppOwner(), zcView.getComponentLinkName());
	}
	
	/**
	 * Returns the parsed STATUS, or -1 when tableName is null or the status will not parse.
	 */
	public static int getZCreatorViewOfflineStatus(String tableName)
	{
		ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.getRecordDBHelper();		
		if(tableName != null)
		{
			String status = recordsDBHelper.getValueOfColumnFromViewDetails("STATUS", tableName);
			int statusInt = 0;
			try{
				statusInt = Integer.parseInt(status);
			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			}
			return statusInt;
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Nests holders four levels deep: application, then formlist or viewlist, then form or view,
	 * then each holder's own action XML. Each holder is written once, marked constructed, and
	 * given a 1-based position in writing order. Example: if H1 and H3 group under one application
	 * and H2 under another, the order is H1 (1), H3 (2), H2 (3). Once the position reaches the
	 * holder count the loop stops.
	 */
	public static String getXMLStringForOfflineEntries(List<OfflineRecordHolder> holders, boolean isRootDoc)
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<ZohoCreator>");
		strBuff.append("<applicationlist>");
		Integer lastRecordPosition=0;
		for(int i = 0; i < holders.size(); i++)
		{
			OfflineRecordHolder holder = holders.get(i);
			if(!holder.isXMLConstructed())
			{
				String applicationTagName = holder.getZCForm().getAppLinkName();
				strBuff.append("<application name='"+applicationTagName+"'>");
				List<OfflineRecordHolder> sameApplicationTagHolders = getSameApplicationTagOfflineRecords(holder, holders, 1);
				lastRecordPosition= appendXMLStringForSubmitForApplicationTag(strBuff, isRootDoc, sameApplicationTagHolders,lastRecordPosition);
				strBuff.append("</application>");
			}
			// The position returned up the chain equals how many holders have been written, so a
			// full count means nothing is left.
			if(holders.size() == lastRecordPosition)
			{
				break;
			}
		}
		strBuff.append("</applicationlist>");
		strBuff.append("</ZohoCreator>");
		return strBuff.toString();
	}
	
	private static int appendXMLStringForSubmitForApplicationTag(StringBuffer strBuff, boolean isRootDoc, List<OfflineRecordHolder> sameApplicationTagHolders,Integer lastRecPoistion)
	{
		for(int i = 0; i < sameApplicationTagHolders.size(); i++)
		{
			OfflineRecordHolder holder = sameApplicationTagHolders.get(i);
			if(!holder.isXMLConstructed())
			{
				ZCForm zcForm = holder.getZCForm();
				String listTagValue = "formlist";
				// A form opened through any add, edit or bulk-edit view is grouped under viewlist
				// instead of formlist.
				if(zcForm.getViewForAdd() != null || zcForm.getViewForEdit() != null || zcForm.getViewForBulkEdit() != null)
				{
					listTagValue = "viewlist";
				}
				strBuff.append("<"+listTagValue+">");
				List<OfflineRecordHolder> sameListTagHolders = getSameApplicationTagOfflineRecords(holder, sameApplicationTagHolders, 2);
				lastRecPoistion=appendXMLStringForSubmitForListTag(strBuff, isRootDoc, sameListTagHolders,lastRecPoistion);
				strBuff.append("</"+listTagValue+">");
			}
		}
		return lastRecPoistion;
	}
	
	private static int appendXMLStringForSubmitForListTag(StringBuffer strBuff, boolean isRootDoc, List<OfflineRecordHolder> sameListTagHolders,Integer lastPostion)
	{
		for(int i = 0; i < sameListTagHolders.size(); i++)
		{
			OfflineRecordHolder holder = sameListTagHolders.get(i);
			if(!holder.isXMLConstructed())
			{
				ZCForm zcForm = holder.getZCForm();
				String componentTagName = "form";
				if(zcForm.getViewForAdd() != null || zcForm.getViewForEdit() != null || zcForm.getViewForBulkEdit() != null)
				{
					componentTagName = "view";
				}
				String componentLinkName = zcForm.getComponentLinkName();
				// The view's link name is used as the component name, checking add, then edit,
				// then bulk edit.
				if(zcForm.getViewForAdd() != null)
				{
					componentLinkName = zcForm.getViewForAdd().getComponentLinkName();
				}
				else if(zcForm.getViewForEdit() != null)
				{
					componentLinkName = zcForm.getViewForEdit().getComponentLinkName();
				}
				else if(zcForm.getViewForBulkEdit() != null)
				{
					componentLinkName = zcForm.getViewForBulkEdit().getComponentLinkName();
				}
				strBuff.append("<"+componentTagName+" name='"+componentLinkName+"'>");
				List<OfflineRecordHolder> sameComponentTagHolders = getSameApplicationTagOfflineRecords(holder, sameListTagHolders, 3);
				lastPostion=appendXMLStringForSubmitForSameComponentTag(strBuff, isRootDoc, sameComponentTagHolders,lastPostion);
				strBuff.append("</"+componentTagName+">");
			}
		}
		return lastPostion;
	}
	
	/**
	 * Only here are positions assigned. The constructed flag stops a holder that falls into
	 * several groups from being written twice.
	 */
	private static int appendXMLStringForSubmitForSameComponentTag(StringBuffer strBuff, boolean isRootDoc, List<OfflineRecordHolder> sameComponentTagHolders,Integer lastPostion)
	{
		for(int i = 0; i < sameComponentTagHolders.size(); i++)
		{
			OfflineRecordHolder holder = sameComponentTagHolders.get(i);
			if(!holder.isXMLConstructed())
			{
				holder.setIsXMLConstructed(true);
				lastPostion++;
				holder.setRecordAddedPosition(lastPostion);
				strBuff.append(holder.getXMLStringWithActionTag());
			}
		}
		return lastPostion;
	}
	
	// level: 1 application tag, 2 list tag, 3 component tag, 4 action tag
	private static List<OfflineRecordHolder> getSameApplicationTagOfflineRecords(OfflineRecordHolder currRecord, List<OfflineRecordHolder> holders, int level)
	{
		// Keeps holders' order. Any level outside 1 to 4 returns an empty list.
		List<OfflineRecordHolder> sameApplicationTagHolders = new ArrayList<OfflineRecordHolder>();
		switch(level)
		{
			case 1 :
			{
				for(int i = 0; i < holders.size(); i++)
				{
					OfflineRecordHolder holder = holders.get(i);
					if(currRecord.isSameApplicationTag(holder))
					{
						sameApplicationTagHolders.add(holder);
					}
				}
				break;
			}
			case 2 :
			{
				for(int i = 0; i < holders.size(); i++)
				{
					OfflineRecordHolder holder = holders.get(i);
					if(currRecord.isSameListTag(holder))
					{
						sameApplicationTagHolders.add(holder);
					}
				}
				break;
			}
			case 3 :
			{
				for(int i = 0; i < holders.size(); i++)
				{
					OfflineRecordHolder holder = holders.get(i);
					if(currRecord.isSameComponentTag(holder))
					{
						sameApplicationTagHolders.add(holder);
					}
				}
				break;
			}
			case 4 :
			{
				for(int i = 0; i < holders.size(); i++)
				{
					OfflineRecordHolder holder = holders.get(i);
					if(currRecord.isSameActionTag(holder))
					{
						sameApplicationTagHolders.add(holder);
					}
				}
				break;
			}
			default :
			{
				break;
			}
		}
		return sameApplicationTagHolders;
	}
	
	/**
	 * Gives each holder its own response. formPosition counts the holders of the same form link
	 * name whose position is above 0 and not after this one, itself included. Example: f at 1, g
	 * at 2, f at 3 means the third holder takes the second result for f. A holder never written
	 * (position 0) gets 0 and no result.
	 */
	static void parseAndSetZCResponseFromDocumentInOfflineRecordHolder(Document document, List<OfflineRecordHolder> holders) throws ZCException
	{
		for(int i = 0; i < holders.size(); i++)
		{
			OfflineRecordHolder holder = holders.get(i);			
			int formPosition = 0;
			for(int j = 0; j < holders.size(); j++)
			{
				OfflineRecordHolder other = holders.get(j);
				if(other.getZCForm().getComponentLinkName().equals(holder.getZCForm().getComponentLinkName()) && other.getRecordAddedPosition() > 0 && other.getRecordAddedPosition() <= holder.getRecordAddedPosition())
				{
					formPosition++;
				}
			}
			Document recordSpecificDocument = createRecordSpecificDocumentFromOfflineRootDocument(document, holder.getZCForm(), formPosition);
			holder.setResponseDocument(recordSpecificDocument);
		}
	}
	
	/**
	 * Picks the response result matching this record's form by its 1-based emit position;
	 * the position is the record's order among records of the same form, so the i-th record of a
	 * form maps to the i-th result for that form.
	 */
	static Document createRecordSpecificDocumentFromOfflineRootDocument(Document document, ZCForm zcForm, int recordAddedPosition) throws ZCException
	{
		XPath xPath = XPathFactory.newInstance().newXPath();
		Document recordSpecificDocument=null;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	DocumentBuilder db;
	    	db = dbf.newDocumentBuilder();
	    	recordSpecificDocument = db.newDocument();
	    	// Selects every result element that has a form child named after the form's link name,
	    	// in document order.
	    	NodeList resultNodeList = (NodeList) xPath.evaluate("/response/result[form[@name=\""+zcForm.getComponentLinkName()+"\"]]", document, XPathConstants.NODESET);
	    	if(resultNodeList != null && resultNodeList.getLength() > 0 && recordAddedPosition > 0 && recordAddedPosition <= resultNodeList.getLength())
	    	{
	    		Element responseElement = recordSpecificDocument.createElement("response");
	    		Node resultNode = resultNodeList.item(recordAddedPosition-1);
	    		Node newNode = recordSpecificDocument.importNode(resultNode, true);
	    		responseElement.appendChild(newNode);
	    		recordSpecificDocument.appendChild(responseElement);
	    	}
	    	else
	    	{
	    		// With the position out of range, a response carrying an errorlist is returned
	    		// whole. Otherwise an empty new document with no root is returned.
	    		Node erroListTag=(Node) xPath.evaluate("/response/errorlist",document,XPathConstants.NODE);
	    		if(erroListTag != null)
	    		{
	    			return document;
	    		}	    		
	    	}
		}
		catch(XPathExpressionException e)
		{
			throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZCException.getTrace(e));
		} 
		catch (ParserConfigurationException e) 
		{
			// A parser setup failure is printed, and null is returned instead of a document.
			e.printStackTrace();
		}
		return recordSpecificDocument;
	}
	
}
