package com.zoho.creator.framework.apiutil;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.FileUploader;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.InputStream;
import java.util.List;

public class FormAPIUtil {
	
	
	/**
	 * This method loads complete information of the given form.
	 * @param form This parameter defines the form whose details needs to be loaded.
	 * @param isSync This parameter is useful if this method is called from sync thread. If it is set to
	 * true the data will be returned in this method when all the calls are complete.
	 * In case it is called from async thread or where the main thread is useful then it will be set to
	 * false
	 * @return the complete form with all the field informations
	 * @throws ZCException
	 */
	public static synchronized ZCForm getForm(ZCComponent form, boolean isSync)throws ZCException
	{
		return ZOHOCreator.getSelectedForm(form, isSync);
	}
	
	public static ZCForm getFormForAddRecord(ZCReport report,String  defAppOwner,String appLinkSpecified,String formLinkNameSpecified,String viewLinkName,boolean isSync)throws ZCException
	{
		return ZOHOCreator.getFormForAddRecord(report, defAppOwner, appLinkSpecified, formLinkNameSpecified, viewLinkName,isSync);
	}
	
	
	/**
	 * This method returns the form to edit a particular record
	 * @param report parent report to view the records.
	 * @param recordToEdit record which needs to be edited.
	 * @param isSync This parameter is useful if this method is called from sync thread. If it is set to
	 * true the data will be returned in this method when all the calls are complete.
	 * In case it is called from async thread or where the main thread is useful then it will be set to
	 * false
	 * @return Return the complete form which is used to edit the record.
	 * @throws ZCException 
	 */
	public static ZCForm getFormForEditRecord(ZCReport report,ZCRecord recordToEdit,boolean isSync)throws ZCException
	{
		return ZOHOCreator.getFormForEditRecord(report, recordToEdit, isSync);
	}
	
	/**
	 * This method returns the form to add a new lookup entry
	 * @param field whose lookup entry needs to be added.
	 * @return the complete form which is used to add a new look up entry
	 * @throws ZCException 
	 */
	public static ZCForm getLookedUpFormForNewEntry(ZCField field)throws ZCException
	{
		return ZOHOCreator.getFormForAddToLookup(field);
	}
	
	/**
	 * This method loads the form to edit a list of records. The data in the records will be set according to the values of the first record. If multiline fields are present then
	 * the values will be set only if the values in the records are equal. If two record has "hello" in field1 and record3 has "bye" then field1 will be populated blank.
	 * @param records List of the records to be edited.
	 * @return Return the complete form which is used to perform bulk edit for the records.
	 * @throws ZCException 
	 */
	public static ZCForm getFormForBulkEditRecords(List<ZCRecord> records)throws ZCException
	{
		return ZOHOCreator.getFormForBulkEditRecords(records);
	}
	
	/**
	 * This method is useful to calculate the dynamic form values on user input. If formula fields are present this will calculate their values.
	 * @param field field which is changed
	 * @param form on which user input is given.
	 * @param isSync This parameter is useful if this method is called from sync thread. If it is set to
	 * true the data will be returned in this method when all the calls are complete.
	 * In case it is called from async thread or where the main thread is useful then it will be set to
	 * false
	 * @throws ZCException
	 */
	public static void executeOnUserInput(ZCField field,ZCForm form,boolean isSync)throws ZCException
	{
		field.onUserInput(form, isSync);
	}
	
	/**
	 * This method executes the user input of the field for the formula fields of the form.
	 * @param field field which is changed
	 * @param form on which user input is given.
	 * @param isSync flag set to separate main thread with background thread calls.
	 * @throws ZCException
	 */
	public static void executeOnUserInputForFormulaField(ZCField field,ZCForm form,boolean isSync)throws ZCException
	{
		field.onUserInputForFormula(form, isSync);
	}
	
	/**
	 * This method is useful to calculate the dynamic form values on user input. If formula fields are present this will calculate their values.
	 * Only the row based field values will be updated.
	 * @param form parent form on which user input is received
	 * @param field subform
	 * @param recordRowIndex index of the row on which user input was received
	 * @param rowId ID of the row on which user input was received
	 * @throws ZCException 
	 */
	public static void executeOnUserInputForSubFormField(ZCForm form,ZCField field,int recordRowIndex, long rowId)throws ZCException
	{
		form.onUserInputForSubFormField(field, recordRowIndex, rowId);
	}
	
	public static void executeOnUserInputForSubFormFieldForFormulaField(ZCForm form,ZCField field,int recordRowIndex, long rowId)throws ZCException
	{
		form.onUserInputForSubFormFieldForFormula(field, recordRowIndex, rowId);
	}
	
	/**
	 * This method is useful to calculate the dynamic form values when new row is added under sub form.
	 * Only the row based field values will be updated.
	 * @param parentForm parent form on which user input is received
	 * @param subForm subform for which new row follows
	 * @param currentRow current row instance
	 * @throws ZCException 
	 */
	public static void executeOnAddRowForSubForm(ZCForm parentForm,ZCField subForm,ZCForm currentRow)throws ZCException
	{
		parentForm.onAddRowForSubForm(subForm, currentRow);
	}
	
	/**
	 * This method is useful to calculate the dynamic form values when row is deleted under sub form.
	 * Only the row based field values will be updated.
	 * @param parentForm parent form on which user input is received
	 * @param subForm subform for which row was deleted
	 * @param rowId Id of the row which was deleted
	 * @param rowIndex index of the row within all added rows after deletion
	 * @param currentRow current row instance
	 * @throws ZCException 
	 */
	public static void executeOnDeleteRowForSubForm(ZCForm parentForm,ZCField subForm,long rowId,int rowIndex,ZCForm currentRow)throws ZCException
	{
		parentForm.onDeleteRowForSubFormNew(subForm, rowId, rowIndex, currentRow);
	}
	
	/**
	 * This method is used to load the choices for the field.
	 * @param recordValue record used to find the choice against.
	 * @param isSync flag set to separate main thread with background thread calls.
	 * @param forceToLoad flag used to fetch the choices from server forcefully.
	 * @throws ZCException
	 */
	public static void loadChoices(ZCRecordValue recordValue, boolean isSync, boolean forceToLoad) throws ZCException {
		recordValue.loadChoices(isSync, forceToLoad);
	}
	
	/**
	 * This method loads more choices for the field.
	 * @param recordValue field for which choices needs to be fetched against.
	 * @param isSync flag set to separate main thread with background thread calls.
	 * @param forceToLoad flag used to fetch the choices from server forcefully.
	 * @throws ZCException
	 */
	public static List<ZCChoice> loadMoreChoices(ZCRecordValue recordValue, boolean isSync, boolean forceToLoad) throws ZCException {
		return recordValue.loadMoreChoices(isSync, forceToLoad);
	}
	
	/**
	 * This method loads the specific choice information of the field.
	 * @param field ZCField.
	 * @param criteria It can be any field name or id of the CRM records.It can also be blank.
	 * @return return the complete choice information of corresponding to the field.
	 * @throws ZCException
	 */
	public static List<ZCChoice> getCRMRecordByID(ZCField field,String criteria)throws ZCException
	{
		return ZOHOCreator.getCRMRecordByID(field, criteria);
	}
	
	
	/**
	 * This method is useful to perform button click action and refresh the form and other associated components.
	 * @param button button which is clicked
	 * @param isSync This parameter is useful if this method is called from sync thread. If it is set to
	 * true the data will be returned in this method when all the calls are complete.
	 * In case it is called from async thread or where the main thread is useful then it will be set to
	 * false
	 * @return Returns the Action result information. It will indicate the success or failure operation information.
	 * @throws ZCException
	 */
	public static ZCActionResult buttonClick(ZCButton button,boolean isSync)throws ZCException
	{
		return button.click(isSync);
	}
	
	/**
	 * This method is useful to upload the file in the given field available in a form.
	 * @param form form in which the field is present.
	 * @param field field whose file needs to be uploaded.
	 * @param inpStream a stream which will have the content of the file which needs to be uploaded.
	 * @param responseInfo reference to the variable which needs to be filled by this method. This will have information about success or failure information.
	 * @param fileName name of the file which is uploaded.
	 * @throws ZCException 
	 */
	public static void uploadFile(ZCForm form,ZCField field,InputStream inpStream,ZCRecordValue responseInfo, String fileName)throws ZCException
	{
		FileUploader.postFile(form, field, inpStream, responseInfo, fileName);
	}
	
	/**
	 * This method downloads the annotation data of the image in the given field of a record.
	 * @param recordId Id of the record whose annotation data needs to be downloaded.
	 * @param form report in which the record is available.
	 * @param field image field of the record.
	 * @param isSync flag set to separate main thread with background thread calls.
	 */
	public static void downloadAnnotatedJsonForImage(long recordId, ZCReport form, ZCField field, boolean isSync) {
		ZOHOCreator.downloadAnnotatedJsonForImage(isSync, recordId, form, field);
	}
	
	/**
	 * This method provides the url to download the original image without annotations.
	 * @param recordID Id of the record whose image needs to be downloaded.
	 * @param appOwner appOwner of the application.
	 * @param appLinkName link name of the application.
	 * @param formLinkName link name of the form.
	 * @param fieldLinkName link name of the image field.
	 * @param fileName name of the image file.
	 * @return the download URL
	 */
	public static String getFileDownloadURLForNonAnnotatedOrigImage(long recordID, String appOwner, String appLinkName, String formLinkName, String fieldLinkName, String fileName) {
		return ZOHOCreator.getFileDownloadURLForNonAnnotatedOrigImage(recordID, appOwner, appLinkName, formLinkName, fieldLinkName, fileName);
	}
}
