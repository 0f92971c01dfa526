package com.zoho.creator.framework.model.components.report;

/**
 * A filter defined on a report (a named criteria); choosing it shows only its records.
 */
public class ZCCustomFilter {

	private long id = -1;
	private String name = null;

	public ZCCustomFilter(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
