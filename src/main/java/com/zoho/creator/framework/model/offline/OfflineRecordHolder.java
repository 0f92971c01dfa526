/*
 * Wraps one record saved offline for later submission: its form, record, action text, an optional
 * related report link name, prebuilt XML and an offline id. The four isSame*Tag methods compare
 * two holders on progressively more fields: app owner and app link name, then whether both are
 * view-linked, then component link name, then exact action. Their names match the four
 * FORM_SUBMIT_XML constants. After submission a caller can store the response document and the
 * position the record was added at.
 */
package com.zoho.creator.framework.model.offline;

import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;

import org.w3c.dom.Document;

public class OfflineRecordHolder {
	/**
	 * formType holds one of these values and is pushed onto the form each time getZCForm runs.
	 */
	public static final int FORM_SUBMIT_XML_WITH_APPLICATION_TAG = 1;
	public static final int FORM_SUBMIT_XML_WITH_LIST_TAG = 2;
	public static final int FORM_SUBMIT_XML_WITH_COMPONENT_TAG = 3;
	public static final int FORM_SUBMIT_XML_WITH_ACTION_TAG = 4;

	private int formType = FORM_SUBMIT_XML_WITH_APPLICATION_TAG;
	private String relatedViewLinkName = "";
	private String action = "";
	private ZCRecord zcRecord = null;
	private boolean isXMLConstructed = false;
	private ZCForm zcForm = null;
	private String xmlStringWithActionTag = "";
	private Document responseDocument;
	private String offlineRecId = "";
	private String geoLocationVal;
	/**
	 * Stays -1 until setRecordAddedPosition is called.
	 */
	private int recordAddedPosition = -1;

	public OfflineRecordHolder(ZCForm zcForm, int formType, String relatedViewLinkName, String action, ZCRecord zcRecord, String xmlStringWithActionTag, String offlineRecId) {
		this.zcForm = zcForm;
		this.formType = formType;
		this.relatedViewLinkName = relatedViewLinkName;
		this.action = action;
		this.zcRecord = zcRecord;
		this.xmlStringWithActionTag = xmlStringWithActionTag;
		this.offlineRecId = offlineRecId;
	}

	/**
	 * Changes the shared form on every call: it sets the form type and, when a related view link
	 * name is present, builds a report of type "view" using the link name for both name arguments.
	 * It attaches that report as the add view for action "add" or the edit view for "update",
	 * case-insensitively. Any other action attaches nothing.
	 */
	public ZCForm getZCForm() {
		this.zcForm.setFormType(formType);
		if(relatedViewLinkName != null && !relatedViewLinkName.isEmpty()) {
			ZCReport relatedReport = new ZCReport(this.zcForm.getAppOwner(), this.zcForm.getAppLinkName(), "view", this.relatedViewLinkName, this.relatedViewLinkName);
			// action is dereferenced here, so it must be non-null whenever a related view link
			// name is set.
			if(action.equalsIgnoreCase("add")) {
				this.zcForm.setViewForAdd(relatedReport);
			} else if(action.equalsIgnoreCase("update")) {
				this.zcForm.setViewForEdit(relatedReport);
			}
		}
		return zcForm;
	}

	public String getActionTag() {
		return action;
	}
	
	public String getOfflineRecId() {
		return offlineRecId;
	}

	public ZCRecord getZCRecord() {
		return zcRecord;
	}
	
	public String getRelatedViewLinkName(){
		return relatedViewLinkName;
	}
	
	/**
	 * True only with a non-empty related view link name and an add or update action, in any letter
	 * case. The isSame*Tag methods use it to split holders into view-linked and plain ones.
	 */
	private boolean isViewAddForm() {
		return (relatedViewLinkName != null && !relatedViewLinkName.isEmpty()) && (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("update"));
	}

	public String getXMLStringWithActionTag() {
		return xmlStringWithActionTag;
	}

	/**
	 * Unlike the other comparisons, this goes through the other holder's getZCForm, which also
	 * sets that form's type and related view as a side effect. It calls equals on this form's
	 * owner and app link name, so those must be non-null.
	 */
	public boolean isSameApplicationTag(OfflineRecordHolder offlineRecordHolder) {
		ZCForm offlineRecordZCForm = offlineRecordHolder.getZCForm();
		boolean isSameControllingTypeForm = zcForm.getAppOwner().equals(offlineRecordZCForm.getAppOwner()) && zcForm.getAppLinkName().equals(offlineRecordZCForm.getAppLinkName());
		return isSameControllingTypeForm;
	}

	public boolean isSameListTag(OfflineRecordHolder offlineRecordHolder) {
		ZCForm offlineRecordZCForm = offlineRecordHolder.zcForm;
		// True when both holders give the same isViewAddForm result. For example, an "add" holder
		// with view "v1" and an "update" holder with view "v2" both count as view-linked and match
		// here.
		boolean isSameViewForm = (offlineRecordHolder.isViewAddForm() && isViewAddForm()) || (!offlineRecordHolder.isViewAddForm() && !isViewAddForm());
		boolean isSameControllingTypeForm = zcForm.getAppOwner().equals(offlineRecordZCForm.getAppOwner()) && zcForm.getAppLinkName().equals(offlineRecordZCForm.getAppLinkName());
		return isSameControllingTypeForm && isSameViewForm;
	}

	/**
	 * Same test as isSameListTag, plus an equal component link name.
	 */
	public boolean isSameComponentTag(OfflineRecordHolder offlineRecordHolder) {
		ZCForm offlineRecordZCForm = offlineRecordHolder.zcForm;
		boolean isSameViewForm = (offlineRecordHolder.isViewAddForm() && isViewAddForm()) || (!offlineRecordHolder.isViewAddForm() && !isViewAddForm());
		boolean isSameControllingTypeForm = zcForm.getAppOwner().equals(offlineRecordZCForm.getAppOwner()) && zcForm.getAppLinkName().equals(offlineRecordZCForm.getAppLinkName())
				&& zcForm.getComponentLinkName().equals(offlineRecordZCForm.getComponentLinkName());
		return isSameControllingTypeForm && isSameViewForm;
	}

	public boolean isSameActionTag(OfflineRecordHolder offlineRecordHolder) {
		ZCForm offlineRecordZCForm = offlineRecordHolder.zcForm;
		boolean isSameViewForm = (offlineRecordHolder.isViewAddForm() && isViewAddForm()) || (!offlineRecordHolder.isViewAddForm() && !isViewAddForm());
		boolean isSameControllingTypeForm = zcForm.getAppOwner().equals(offlineRecordZCForm.getAppOwner()) && zcForm.getAppLinkName().equals(offlineRecordZCForm.getAppLinkName())
				&& zcForm.getComponentLinkName().equals(offlineRecordZCForm.getComponentLinkName());
		// The action check here is case-sensitive, unlike isViewAddForm, so "Add" and "add" do not
		// match.
		return isSameControllingTypeForm && isSameViewForm && action.equals(offlineRecordHolder.getActionTag());
	}

	public void setIsXMLConstructed(boolean isXMLConstructed) {
		this.isXMLConstructed = isXMLConstructed;
	}

	public boolean isXMLConstructed() {
		return isXMLConstructed;
	}

	public void setResponseDocument(Document responseDocument) {
		this.responseDocument = responseDocument;
	}

	public Document getResponseDocument() {
		return responseDocument;
	}

	public void setRecordAddedPosition(int recordAddedPosition) {
		this.recordAddedPosition = recordAddedPosition;
	}
	
	public int getRecordAddedPosition() {
		return recordAddedPosition;
	}
	
	public String getGeoLocationVal(){
		return geoLocationVal;
	}
}
