/*
 * Describes a circular geofence around a center location, with a radius in kilometers, miles or
 * nautical miles. A location is inside the fence when Android's distanceTo result, in meters, is
 * no greater than the radius converted to meters.
 */
package com.zoho.creator.framework.model.components.form;

import android.location.Location;

public class ZCGeoFence {
	
	private Location centerLocation;
	private double radius;
	private String unit;
	private String errorMessageToDisplayWhenOutsideGeofencingArea;
	public static final String UNIT_KILLOMETER = "K";
	public static final String UNIT_MILES = "M";
	public static final String UNIT_NAUTICALMILES = "N";
	
	public ZCGeoFence(Location centerLocation, double radius, String unit,
			String errorMessageToDisplayWhenOutsideGeofencingArea) {
		this.centerLocation = centerLocation;
		this.radius = radius;
		this.unit = unit;
		this.errorMessageToDisplayWhenOutsideGeofencingArea = errorMessageToDisplayWhenOutsideGeofencingArea;
	}
	
	/**
	 * Converts the radius by unit code. For example, radius 2 with unit M gives 3218.688 meters.
	 * Any other unit, or null, yields 0, so only a location at zero distance counts as inside.
	 */
	private double getGeoFenceRadiusInMeters(){
		
		if(UNIT_KILLOMETER.equals(unit)){
			return radius * 1000;
		}else if(UNIT_NAUTICALMILES.equals(unit)){
			return radius *1852;
		}else if(UNIT_MILES.equals(unit)){
			return radius *1609.344;
		} else {
			return 0;
		}
	}
	/**
	 * checks whether the given location object is within specified range or not
	 */
	public boolean isLocationWithinTheGeoRange(Location location){
		// A missing center raises an unchecked exception instead of silently treating every
		// location as outside.
		if(centerLocation == null){
			throw new RuntimeException("Center Location Object is null");
		}
		double distance = centerLocation.distanceTo(location);
		// The comparison is inclusive, so a point exactly on the boundary counts as inside.
		boolean isLocationWithinRange = distance <= getGeoFenceRadiusInMeters();
		return isLocationWithinRange;
	}
	
	public String getErrorMessageToDisplayWhenOutsideGeofencingArea(){
		return errorMessageToDisplayWhenOutsideGeofencingArea;
	}

}
