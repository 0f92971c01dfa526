package com.zoho.creator.framework.model.components;

import java.util.ArrayList;
import java.util.Date;

/**
 * The ZCApprovalTask class represents an Approval Task.
 * 
 */
public class ZCApprovalTask {
	/**
	 * These strings are separate from the int status codes; nothing in this class maps one to the
	 * other.
	 */
	public static final String STATUS_PENDING = "zc_pending";
	public static final String STATUS_COMPLETED = "zc_completed";
	public static final String ACTION_APPROVE = "approved";
	public static final String ACTION_REJECT = "rejected";
	public static final String ACTION_RECALL = "recalled";
	/**
	 * Status codes for getStatus; 2 is never used, so a status value need not match any constant
	 * here.
	 */
	public static final int PENDING=1;
	public static final int RECALLED=3;
	public static final int APPROVED=4;
	public static final int REJECTED=5;
	public static final int SUBMITTED=6;
	public static final int SUSPENDED=7;
	public static final String REJECT_STRING_KEY="REJECTIONSTRING";
	public static final String APPROVED_STRING_KEY="APPROVALSTRING";
	private long recordId = -1L;
	private String submitter;
	private String hours;
	private String displayName;
	private String formLinkName;
	private String appLinkName;
	private String appOwnerName;
	private int status;
	private String approvalId;
	private Date timeStampDate;
	private ArrayList<String> fieldValues;
	
	/**
	 * Every field is stored as passed; a caller wanting no record id can pass -1, the field's own
	 * default.
	 */
	public ZCApprovalTask(long recordId, String submitter, String hours, String displayName, String formLinkName,
			ArrayList<String> fieldValues, Date timeStampDate, String appLinkName, String appOwnerName, int status, String approvalId) {
		super();
		this.recordId = recordId;
		this.submitter = submitter;
		this.hours = hours;
		this.displayName = displayName;
		this.formLinkName = formLinkName;
		// The list is stored as the caller's own instance, so later changes by the caller show
		// through getFieldValues.
		this.fieldValues = fieldValues;
		this.timeStampDate = timeStampDate;
		this.appLinkName = appLinkName;
		this.appOwnerName = appOwnerName;
		this.status = status;
		this.approvalId = approvalId;
	}

	/**
	 * Method to get RecordID
	 * @return long record id
	 */
	public long getRecordId() {
		return recordId;
	}

	/**
	 * Method to get Submitter Name
	 * @return String submitter Name
	 */
	public String getSubmitter() {
		return submitter;
	}

	/**
	 * Method to get Hours
	 * @return String Hours
	 */
	public String getHours() {
		return hours;
	}

	/**
	 * Method to get display Name.
	 * @return String display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Method to get Form Link Name
	 * @return String form link name
	 */
	public String getFormLinkName() {
		return formLinkName;
	}

	/**
	 * Method to get an arraylist of field values which are used for approval
	 * @return arraylist of strings
	 */
	public ArrayList<String> getFieldValues() {
		// Returns the stored list itself, so callers can change the task's field values.
		return fieldValues;
	}
	
	public String getAppLinkName() {
		return appLinkName;
	}
	
	public String getAppOwnerName() {
		return appOwnerName;
	}

	/**
	 * Method to get the status of the Approval Task. The status can be Recalled or 
	 * Pending Approval or Not Approved or Approved or Submitted or Suspended.
	 * The constants for each of the status are declared in the class ZCApprovalTask itself.
	 * @return int
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Method to get Approval ID.
	 * @return String approval id
	 */
	public String getApprovalId() {
		return approvalId;
	}
	
	
	
}
