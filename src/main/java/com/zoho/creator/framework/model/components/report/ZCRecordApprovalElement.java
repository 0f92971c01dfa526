/*
 * Carries the approval state of one record as shown in a report: button labels, requester, form
 * names, whether recall and approval are possible or finished, the approval history, and lists of
 * values and fields. The constructor fills every field. The setters are package-private, so code
 * outside this package can only read, and fields has no setter at all. Lists are kept and returned
 * by reference, so changes through a getter's result affect this object.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.form.ZCField;

import java.util.List;

public class ZCRecordApprovalElement {
    /**
     * These initial values never last, since the only constructor assigns every field, including
     * any nulls or empty strings passed in.
     */
    private long recId = -1;

    private String approveButtonDisplayName = "";
    private String rejectButtonDisplayName = "";
    private String approvalRequestedBy = "";
    private String formDisplayName = "";
    private String formLinkName = "";
    private boolean isRecallEnabled = false;
    private boolean isApprovalFinished = false;
    private boolean isApproveAllowed = false;
    /**
     * Stays null only if the caller passes null; the getter then returns null, so readers must
     * check before iterating.
     */
    private List<ZCRecordApprovalHistory> recordApprovalHistoryList = null;
    private List<String> values = null;
    private List<ZCField> fields;

    /**
     * Takes each argument as given without checks; the three lists are stored as passed, not
     * copied.
     */
    public ZCRecordApprovalElement(long recId, String approveButtonDisplayName, String rejectButtonDisplayName,
			String approvalRequestedBy, String formDisplayName, String formLinkName, boolean isRecallEnabled,
			boolean isApprovalFinished, boolean isApproveAllowed,
			List<ZCRecordApprovalHistory> recordApprovalHistoryList, List<String> values, List<ZCField> fields) {
		super();
		this.recId = recId;
		this.approveButtonDisplayName = approveButtonDisplayName;
		this.rejectButtonDisplayName = rejectButtonDisplayName;
		this.approvalRequestedBy = approvalRequestedBy;
		this.formDisplayName = formDisplayName;
		this.formLinkName = formLinkName;
		this.isRecallEnabled = isRecallEnabled;
		this.isApprovalFinished = isApprovalFinished;
		this.isApproveAllowed = isApproveAllowed;
		this.recordApprovalHistoryList = recordApprovalHistoryList;
		this.values = values;
		this.fields = fields;
	}

	public long getRecId() {
		return recId;
	}

	/**
	 * Package-private like every setter here, so only classes in this package can change a built
	 * element.
	 */
	void setRecId(long recId) {
		this.recId = recId;
	}

	public String getApproveButtonDisplayName() {
		return approveButtonDisplayName;
	}

	void setApproveButtonDisplayName(String approveButtonDisplayName) {
		this.approveButtonDisplayName = approveButtonDisplayName;
	}

	public String getRejectButtonDisplayName() {
		return rejectButtonDisplayName;
	}

	void setRejectButtonDisplayName(String rejectButtonDisplayName) {
		this.rejectButtonDisplayName = rejectButtonDisplayName;
	}

	public String getApprovalRequestedBy() {
		return approvalRequestedBy;
	}

	void setApprovalRequestedBy(String approvalRequestedBy) {
		this.approvalRequestedBy = approvalRequestedBy;
	}

	public String getFormDisplayName() {
		return formDisplayName;
	}

	void setFormDisplayName(String formDisplayName) {
		this.formDisplayName = formDisplayName;
	}

	public String getFormLinkName() {
		return formLinkName;
	}

	void setFormLinkName(String formLinkName) {
		this.formLinkName = formLinkName;
	}

	public boolean isRecallEnabled() {
		return isRecallEnabled;
	}

	void setRecallEnabled(boolean isRecallEnabled) {
		this.isRecallEnabled = isRecallEnabled;
	}

	public boolean isApprovalFinished() {
		return isApprovalFinished;
	}

	void setApprovalFinished(boolean isApprovalFinished) {
		this.isApprovalFinished = isApprovalFinished;
	}

	public boolean isApproveAllowed() {
		return isApproveAllowed;
	}

	void setApproveAllowed(boolean isApproveAllowed) {
		this.isApproveAllowed = isApproveAllowed;
	}

	public List<ZCRecordApprovalHistory> getRecordApprovalHistoryList() {
		return recordApprovalHistoryList;
	}

	void setRecordApprovalHistoryList(List<ZCRecordApprovalHistory> recordApprovalHistoryList) {
		this.recordApprovalHistoryList = recordApprovalHistoryList;
	}

	public List<String> getValues() {
		return values;
	}

	void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * Read-only from anywhere: with no setter, the list given to the constructor is the one
	 * returned.
	 */
	public List<ZCField> getFields() {
		return fields;
	}
    
}
