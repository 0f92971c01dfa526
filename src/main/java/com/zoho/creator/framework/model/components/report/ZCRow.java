/*
 * Holds one layout row: its height and its cells, kept as the very list passed to the constructor
 * and returned as that same list.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.List;

public class ZCRow {
	private double height = 0d;
	private List<ZCCell> columns = null;

	public ZCRow(double height,List<ZCCell> columns) {
		this.height = height;
		this.columns = columns;
	}
	
	public List<ZCCell> getColumns() {
		return columns;
	}
	public double getHeight() {
		return height;
	}
}
