/*
 * Holds one entry of a record's approval history: display strings for time and period, who acted,
 * comments, an action icon, the submitter id and action text, plus a numeric timestamp and
 * approval id. Getters are public, but the setters are package-private, so only code in this
 * package can change an entry after the constructor fills it.
 */
package com.zoho.creator.framework.model.components.report;

public class ZCRecordApprovalHistory{
	/**
	 * These empty-string and -1 defaults never survive construction, because the only constructor
	 * assigns every field, so a null argument leaves the field null rather than empty.
	 */
	private String displayTime = "";
	private String approvedBy = "";
	private String displayPeriod = "";
	private String comments = "";
	private String actionIcon = "";
	private String submitterId = "";
	private String action = "";
	private long timeStamp = -1;
	private long approvalId = -1;
	
	public ZCRecordApprovalHistory(String displayTime,String approvedBy,String displayPeriod,String comments,String actionIcon,String submitterId,String action,long timeStamp,long approvalId) {
		this.displayTime = displayTime;
		this.approvedBy = approvedBy;
		this.displayPeriod = displayPeriod;
		this.comments = comments;
		this.actionIcon = actionIcon;
		this.submitterId = submitterId;
		this.action = action;
		this.timeStamp = timeStamp;
		this.approvalId = approvalId;
	}
	
	
	
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Package-private like every setter here, so callers outside this package see entries as
	 * read-only.
	 */
	void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getApprovedBy() {
		return approvedBy;
	}

	void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	public String getDisplayPeriod() {
		return displayPeriod;
	}

	void setDisplayPeriod(String displayPeriod) {
		this.displayPeriod = displayPeriod;
	}

	public String getComments() {
		return comments;
	}

	void setComments(String comments) {
		this.comments = comments;
	}

	public String getActionIcon() {
		return actionIcon;
	}

	void setActionIcon(String actionIcon) {
		this.actionIcon = actionIcon;
	}

	public String getSubmitterId() {
		return submitterId;
	}

	void setSubmitterId(String submitterId) {
		this.submitterId = submitterId;
	}

	public String getAction() {
		return action;
	}

	void setAction(String action) {
		this.action = action;
	}

	public long getApprovalId() {
		return approvalId;
	}

	void setApprovalId(long approvalId) {
		this.approvalId = approvalId;
	}

	
}
