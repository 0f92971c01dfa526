package ixlebex.techlantic;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one recently accessed component: app and component names, owner, type, access time and
 * optional type-specific JSON, with helpers that format the access time for display.
 */
public class AccessedComponents{
	
	/**
	 * SimpleDateFormat is not thread-safe, so this shared static instance must only be used from
	 * one thread at a time.
	 */
	private static final SimpleDateFormat DATE_FORMAT_FOR_DATE_VALUE_PARSING = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Initially we will set this property as false for all accessed component objects. This property indicates whether the component is stored offline or not.
	 */
	private boolean isStoredOffline = false;
	/**
	 * This represents the properties specific to this component type, as a JSON string.
	 * <br>Specific properties will not exist for pages, so this property will be null
	 */
	private String componentSpecificProperties = null;
	

	/**Represents the name of the application;ex: Event Register*/
	private String appName;
	/**Represents the link name for the application;ex:event-register*/
	private String appLinkName;
	/**Represents the component name, this is not the link name. This will be the display name of the component; ex: Add Event, Events Calender etc*/
	private String componentName;
	/**Represents the link name of the component; Ex: Add_Event, Events_Calender etc*/
	private String componentLinkName;
	/**Represents the application owner*/
	private String appOwner;
	/**Represents the component type;Ex:Form/Report.*/
	private String componentType;
	
	/**Represents the accessed Timestamp of the component. */
	private Timestamp timeStamp;
	
	/**
	 * Every argument is stored as given; timeStamp must be non-null before any of the date or time
	 * helpers are called, or they throw.
	 */
	public AccessedComponents(String appName, String appLinkName, String componentName, String componentLinkName, String appOwner, String componentType, Timestamp timeStamp, String componentSpecificProperties) {
		this.appName = appName;
		this.appLinkName = appLinkName;
		this.componentName = componentName;
		this.componentLinkName = componentLinkName;
		this.appOwner = appOwner;
		this.componentType = componentType;
		this.timeStamp = timeStamp;
		this.componentSpecificProperties = componentSpecificProperties;
	}
	
	/**
	 * Returns the name of the application;ex: Event Register
	 */
	public String getAppName() {
		return appName;
	}
	/**
	 * Returns the link name for the application;ex:event-register
	 */
	public String getAppLinkName() {
		return appLinkName;
	}
	/**
	 * Returns the component name, this is not the link name. This will be the display name of the component; ex: Add Event, Events Calender etc
	 */
	public String getComponentName() {
		return componentName;
	}
	/**
	 * Returns the link name of the component; Ex: Add_Event, Events_Calender etc
	 */
	public String getComponentLinkName() {
		return componentLinkName;
	}
	/**
	 * Returns the application owner
	 */
	public String getAppOwner() {
		return appOwner;
	}
	/**
	 * Returns the component type i.e form/report
	 */
	public String getComponentType() {
		return componentType;
	}
	/**
	 * Returns the accessed Timestamp of the component.
	 */
	public Timestamp getTimeStamp() {
		return timeStamp;
	}
	
	/**
	 * @return formatted time String like - 05:32 PM or 05:32 AM
	 */
	public String getTime() {
		
		// The Calendar round-trip returns the same instant, and Date.toString() then renders it in
		// the default time zone as "EEE MMM dd HH:mm:ss zzz yyyy".
		Calendar cal = Calendar.getInstance();
		cal.setTime(timeStamp);
		
		String timeZone = null;
		// Characters 11 to 13 of that string are the two-digit 24-hour hour, e.g. "Tue Dec 31
		// 17:32:05 IST 2014" gives 17.
		int hours = Integer.parseInt(cal.getTime().toString().substring( 11, 13));
		 
		// Converts to a 12-hour clock: 17 becomes 5 PM, and 12 stays 12 PM.
		if (hours >= 12) { // if hours is 12 or greater
			timeZone = "PM";
			hours =hours- 12;
			if(hours == 0){
				hours = 12;
			}
		} 
		else if (hours >= 12) { // never true, already covered by the first condition
			timeZone = null;
		} 
		else {
			timeZone = "AM";
			// Midnight, hour 0, is shown as 12 AM.
			if(hours == 0){
				hours = 12;
			}			
		}
		
		String finalTime;		
		// The hour is padded to two digits so the result always has the form "05:32 PM".
		if(hours < 10){
			finalTime="0"+hours;
		}else{
			finalTime = hours+"";
		}		
		// Characters 13 to 16 are ":mm", appended after the converted hour.
		finalTime = finalTime + cal.getTime().toString().substring( 13, 16)+" "+timeZone;
		
		return finalTime;
	}
	
	/**
	 * @return DateValue of AccessedComponenets as String in yyyy-MM-dd format 
	 */
	public String getDateValue() {
		
		// Shares the static formatter, so the date comes out in the device's default time zone.
		Date date = new java.util.Date(timeStamp.getTime());
		return DATE_FORMAT_FOR_DATE_VALUE_PARSING.format(date);
	}
	
	/**
	 * Full date with the weekday, e.g. "Wednesday, December 31, 2014", using the default locale's
	 * names.
	 */
	public String getDisplayDate(){
		SimpleDateFormat receivedDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        return(receivedDateFormat.format(new Date(timeStamp.getTime())));
	}
	
	/**
	 * Same as getDisplayDate without the weekday, e.g. "December 31, 2014".
	 */
	public String getDisplayDateWithoutDayOfWeek(){
		SimpleDateFormat receivedDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        return(receivedDateFormat.format(new Date(timeStamp.getTime())));
	}
	/**
	 * @return Returns the component's accessed date in usual date format, like - 31-12-2014
	 */
	public String getDateValueInNormalDateFormat(){
		
		SimpleDateFormat receivedDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return(receivedDateFormat.format(new Date(timeStamp.getTime())));
	}
	/**
	 * Returns the status that whether the component is stored offline or not. If true it means that it is stored.
	 */
	public boolean isStoredOffline() {
		return isStoredOffline;
	}
	/**
	 * Set the property which indicates whether the component is stored offline or not. If it is true it means that it is stored offline.
	 * @param isStoredOffline
	 */
	public void setStoredOffline(boolean isStoredOffline) {
		this.isStoredOffline = isStoredOffline;
	}
	
	/**
	 * This method uses static method of ZCComponent to set the properties specific for this component type
	 * into the given component. Nothing is set when no specific properties are stored.
	 * @param component
	 */
	public void setComponentSpecificPropertiesInZCComponent(ZCComponent component){
		// Pages carry no specific properties, so a null or empty string leaves the component
		// untouched.
		if(componentSpecificProperties !=null && componentSpecificProperties.isEmpty()==false){
			ZCComponent.setComponentSpecificPropertiesFromJSON(component, componentSpecificProperties);
		}
	}
	
	

}
