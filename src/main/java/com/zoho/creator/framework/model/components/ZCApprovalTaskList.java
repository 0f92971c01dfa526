/*
 * Pairs a list of approval tasks with a timestamp, both set by the single constructor.
 */
package com.zoho.creator.framework.model.components;

import java.util.ArrayList;
import java.util.Date;

/**
 * The ZCApprovalTaskList class represents an approval Task Lists.
 * 
 */
public class ZCApprovalTaskList {

	private Date timeStamp;
	private ArrayList<ZCApprovalTask> tasks = null;
	public ZCApprovalTaskList(Date timeStamp, ArrayList<ZCApprovalTask> tasks) {
		super();
		this.timeStamp = timeStamp;
		// The null initializer is always replaced here, so tasks is null only when null is passed.
		this.tasks = tasks;
	}

	public ArrayList<ZCApprovalTask> getTasks() {
		return tasks;
	}
	
	public Date getTimeStamp(){
		return timeStamp;
	}

	
}
