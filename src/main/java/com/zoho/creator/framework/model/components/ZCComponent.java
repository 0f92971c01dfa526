/*
 * A component of an application is modelled here as a Parcelable object. The constructors fix the
 * identity fields, and setters fill in the rest as details become known. The calendar and map
 * settings make a round trip through JSON text: getComponentSpecificPropertiesJSON writes it, and
 * setComponentSpecificPropertiesFromJSON reads it back onto an existing object. A copy rebuilt
 * from a Parcel starts with a fresh, empty open-URL list, no HTML tag and both inline flags false,
 * because field initializers run before the Parcel constructor's body.
 */
package com.zoho.creator.framework.model.components;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One component of an application: a form, a report of some kind (view, calendar, map, kanban,
 * timeline), a pivot, a page, or one of the app's own entries (settings, approvals). The type is
 * the server's type text. The Parcel constructor and writeToParcel read and write the fields in
 * the same order; the HTML tag, open URLs and inline flags stay in memory only.
 */
public class ZCComponent implements Parcelable {

	/**
	 * Values for calendarType; a new component starts as CALENDAR_TYPE_NORMAL until
	 * setCalendarType or the JSON properties change it.
	 */
	public static final int CALENDAR_TYPE_NORMAL = 1;
	public static final int CALENDAR_TYPE_GROUPED = 2;

	private String appOwner = null;
	private String appLinkName = null;
	private String type = null;
	private String componentName = null;
	private String componentLinkName = null;
	private int sequenceNumber = -1;
	private String queryString = null;
	private String appDisplayName = null;
	/**
	 * Stays -1 until setComponentID is called, and -1 also goes through the Parcel unchanged.
	 */
	private long componentID = -1;
	private long componentLastModifiedTime = 0;

	private int calendarType = CALENDAR_TYPE_NORMAL;
	/**
	 * Not every calendar has a default date; null is written to the Parcel as -1, and the reader
	 * maps -1 back to null.
	 */
	private Date defaultDate = null;

	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Kept as text; when it is null, org.json's put drops the key, so the JSON has no mapRadius
	 * entry.
	 */
	private String mapRadius = null;
	private int distanceUnit = 0;
	private boolean isCustomLocation = false;

	private String iconClassName = null;
	private String unicodeValueForIcon = null;
	private int iconType = 0;

	/**
	 * Starts at 0 and only grows through increaseOfflineEntriesCount.
	 */
	private int offlineEntriesCount = 0;
	private String offlineFormLinkName = null;
	private String offlineStoredTableName = null;
	private boolean shouldStoredInOffline = false;
	private boolean isStoredInOffline = false;

	/**
	 * Never written to the Parcel, so a rebuilt copy has an empty list.
	 */
	private List<ZCOpenUrl> openUrlList = new ArrayList<ZCOpenUrl>();
	private ZCHtmlTag zcHtmlTag = null;
	private boolean isInlineComponent = false;
	private boolean isZMLInlineComponent = false;

	public ZCComponent(String appOwner, String appLinkName, String type, String componentName, String componentLinkName, int sequenceNumber) {
		this.appOwner = appOwner;
		this.appLinkName = appLinkName;
		this.type = type;
		this.componentName = componentName;
		this.componentLinkName = componentLinkName;
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * queryString holds the field value parameters the component is opened with.
	 */
	public ZCComponent(String appOwner, String appLinkName, String type, String componentName, String componentLinkName, int sequenceNumber, String queryString) {
		// Chains to the six-argument constructor so the identity fields are assigned in one place.
		this(appOwner, appLinkName, type, componentName, componentLinkName, sequenceNumber);
		this.queryString = queryString;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
	 * one side only shifts every later read and corrupts the values.
	 */
	protected ZCComponent(Parcel in) {
		appOwner = in.readString();
		appLinkName = in.readString();
		type = in.readString();
		componentName = in.readString();
		componentLinkName = in.readString();
		sequenceNumber = in.readInt();
		queryString = in.readString();
		appDisplayName = in.readString();
		componentID = in.readLong();
		componentLastModifiedTime = in.readLong();
		calendarType = in.readInt();
		// -1 is the marker writeToParcel uses for a missing default date.
		long defaultDateTime = in.readLong();
		defaultDate = defaultDateTime == -1 ? null : new Date(defaultDateTime);
		latitude = in.readDouble();
		longitude = in.readDouble();
		mapRadius = in.readString();
		distanceUnit = in.readInt();
		// Booleans travel as one byte; any nonzero byte reads as true.
		isCustomLocation = in.readByte() != 0;
		iconClassName = in.readString();
		unicodeValueForIcon = in.readString();
		iconType = in.readInt();
		offlineEntriesCount = in.readInt();
		offlineFormLinkName = in.readString();
		offlineStoredTableName = in.readString();
		shouldStoredInOffline = in.readByte() != 0;
		isStoredInOffline = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appOwner);
		dest.writeString(appLinkName);
		dest.writeString(type);
		dest.writeString(componentName);
		dest.writeString(componentLinkName);
		dest.writeInt(sequenceNumber);
		dest.writeString(queryString);
		dest.writeString(appDisplayName);
		dest.writeLong(componentID);
		dest.writeLong(componentLastModifiedTime);
		dest.writeInt(calendarType);
		// A null date is written as -1 because writeLong cannot carry null.
		dest.writeLong(defaultDate == null ? -1 : defaultDate.getTime());
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(mapRadius);
		dest.writeInt(distanceUnit);
		dest.writeByte((byte) (isCustomLocation ? 1 : 0));
		dest.writeString(iconClassName);
		dest.writeString(unicodeValueForIcon);
		dest.writeInt(iconType);
		dest.writeInt(offlineEntriesCount);
		dest.writeString(offlineFormLinkName);
		dest.writeString(offlineStoredTableName);
		dest.writeByte((byte) (shouldStoredInOffline ? 1 : 0));
		dest.writeByte((byte) (isStoredInOffline ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// 0 because nothing written holds a file descriptor.
		return 0;
	}

	/**
	 * Android's Parcelable machinery looks up this static field to rebuild components and arrays
	 * of them.
	 */
	public static final Creator<ZCComponent> CREATOR = new Creator<ZCComponent>() {
		public ZCComponent createFromParcel(Parcel source) {
			return new ZCComponent(source);
		}

		public ZCComponent[] newArray(int size) {
			return new ZCComponent[size];
		}
	};

	public String toString() {
		// Nulls print as the text null, so a component with only a name X and type form gives "X :
		// null : form : null : null".
		return componentName + " : " + componentLinkName + " : " + type + " : " + appLinkName + " : " + appOwner;
	}

	public String getAppOwner() {
		return appOwner;
	}

	public String getAppLinkName() {
		return appLinkName;
	}

	public String getType() {
		return type;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getComponentLinkName() {
		return componentLinkName;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getAppDisplayName() {
		return appDisplayName;
	}

	public void setAppDisplayName(String appDisplayName) {
		this.appDisplayName = appDisplayName;
	}

	public long getComponentID() {
		return componentID;
	}

	public void setComponentID(long componentID) {
		this.componentID = componentID;
	}

	public long getComponentLastModifiedTime() {
		return componentLastModifiedTime;
	}

	public void setComponentLastModifiedTime(long componentLastModifiedTime) {
		this.componentLastModifiedTime = componentLastModifiedTime;
	}

	/**
	 * Reports: list, calendar, map, kanban and timeline views; they open in the report screen.
	 */
	public boolean isReportComponent() {
		// Comparing from the literal side means a null type gives false instead of throwing.
		return "view".equals(type) || "calendar".equals(type) || "map".equals(type)
				|| "kanban".equals(type) || "timeline".equals(type);
	}

	public boolean isPivotComponent() {
		return "pivotchart".equals(type) || "pivottable".equals(type);
	}

	public int getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(int calendarType) {
		this.calendarType = calendarType;
	}

	public Date getDefaultDate() {
		return defaultDate;
	}

	public void setDefaultDate(Date defaultDate) {
		this.defaultDate = defaultDate;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMapRadius() {
		return mapRadius;
	}

	public void setMapRadius(String mapRadius) {
		this.mapRadius = mapRadius;
	}

	public int getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(int distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	/**
	 * A map whose records are shown around a fixed location (latitude, longitude, radius) rather
	 * than around the device.
	 */
	public boolean isCustomLocation() {
		return isCustomLocation;
	}

	public void setCustomLocation(boolean isCustomLocation) {
		this.isCustomLocation = isCustomLocation;
	}

	public String getIconClassName() {
		return iconClassName;
	}

	public void setIconClassName(String iconClassName) {
		this.iconClassName = iconClassName;
	}

	public String getUnicodeValueForIcon() {
		return unicodeValueForIcon;
	}

	/**
	 * The icon text and its type are always set together; no setter changes one without the other.
	 */
	public void setIconUnicodeValue(String unicodeValueForIcon, int iconType) {
		this.unicodeValueForIcon = unicodeValueForIcon;
		this.iconType = iconType;
	}

	/**
	 * The properties that only some types have (calendar type and default date, map location),
	 * as JSON text for the components table; null for types without any.
	 */
	public String getComponentSpecificPropertiesJSON() {
		// The keys written here are the keys setComponentSpecificPropertiesFromJSON looks for, so
		// a rename must be made in both methods.
		JSONObject properties = new JSONObject();
		try {
			// The default date is stored as epoch milliseconds and left out when it is null.
			if ("calendar".equals(type)) {
				properties.put("calendarType", calendarType);
				if (defaultDate != null) {
					properties.put("defaultDate", defaultDate.getTime());
				}
			} else if ("map".equals(type)) {
				// org.json's put(String, double) throws JSONException for NaN or infinite values,
				// which ends in the null return below.
				properties.put("latitude", latitude);
				properties.put("longitude", longitude);
				properties.put("mapRadius", mapRadius);
				properties.put("distanceUnit", distanceUnit);
				properties.put("isCustomLocation", isCustomLocation);
			} else {
				// Other types return null before anything is serialized, so the caller has no JSON
				// to store.
				return null;
			}
		} catch (JSONException e) {
			// On a serialization failure the partly built object is discarded and null is
			// returned.
			e.printStackTrace();
			return null;
		}
		// For example, a grouped calendar with no default date gives {"calendarType":2}.
		return properties.toString();
	}

	/**
	 * Sets on the component the type-specific properties that getComponentSpecificPropertiesJSON
	 * wrote.
	 */
	public static void setComponentSpecificPropertiesFromJSON(ZCComponent component, String propertiesJSON) {
		// Keys that are missing leave the component's current values untouched, so JSON from a
		// calendar never resets map fields. Malformed text fails while parsing, before any field
		// is set.
		try {
			JSONObject properties = new JSONObject(propertiesJSON);
			if (properties.has("calendarType")) {
				// Fields are set directly, which this static method can do because it is declared
				// in the same class.
				component.calendarType = properties.getInt("calendarType");
			}
			if (properties.has("defaultDate")) {
				// Turns the epoch milliseconds written by getComponentSpecificPropertiesJSON back
				// into a Date.
				component.defaultDate = new Date(properties.getLong("defaultDate"));
			}
			if (properties.has("latitude")) {
				component.latitude = properties.getDouble("latitude");
			}
			if (properties.has("longitude")) {
				component.longitude = properties.getDouble("longitude");
			}
			// The isNull check means a JSON null leaves mapRadius as it is instead of being read
			// as text.
			if (properties.has("mapRadius") && !properties.isNull("mapRadius")) {
				component.mapRadius = properties.getString("mapRadius");
			}
			if (properties.has("distanceUnit")) {
				component.distanceUnit = properties.getInt("distanceUnit");
			}
			if (properties.has("isCustomLocation")) {
				component.isCustomLocation = properties.getBoolean("isCustomLocation");
			}
		} catch (JSONException e) {
			// A value of the wrong kind stops here: fields set before the failing key keep their
			// new values, and the later ones are skipped.
			e.printStackTrace();
		}
	}

	public int getOfflineEntriesCount() {
		return offlineEntriesCount;
	}

	public void increaseOfflineEntriesCount() {
		// No limit is checked; the count is kept only in memory and in the Parcel.
		offlineEntriesCount++;
	}

	/**
	 * The form whose offline entries this component collects; null when it has none.
	 */
	public String getOfflineFormLinkName() {
		return offlineFormLinkName;
	}

	public void setOfflineFormLinkName(String offlineFormLinkName) {
		this.offlineFormLinkName = offlineFormLinkName;
	}

	public String getOfflineStoredTableName() {
		return offlineStoredTableName;
	}

	public void setOfflineStoredTableName(String offlineStoredTableName) {
		this.offlineStoredTableName = offlineStoredTableName;
	}

	/**
	 * Whether the user asked to keep this component's records on the device.
	 */
	public boolean getShouldStoredInOffline() {
		return shouldStoredInOffline;
	}

	public void setShouldStoredInOffline(boolean shouldStoredInOffline) {
		this.shouldStoredInOffline = shouldStoredInOffline;
	}

	/**
	 * Boxed overload for values that may be null; a plain boolean argument picks the primitive
	 * overload above.
	 */
	public void setShouldStoredInOffline(Boolean shouldStoredInOffline) {
		// The null test runs first, so a null Boolean becomes false without an unboxing
		// NullPointerException.
		this.shouldStoredInOffline = shouldStoredInOffline != null && shouldStoredInOffline;
	}

	/**
	 * Whether the records are already stored on the device.
	 */
	public boolean isStoredInOffline() {
		return isStoredInOffline;
	}

	public void setStoredInOffline(boolean isStoredInOffline) {
		this.isStoredInOffline = isStoredInOffline;
	}

	/**
	 * Returns the live list as a raw type, so a caller's changes affect this component.
	 */
	public List getOpenUrlList() {
		return openUrlList;
	}

	public void addOpenUrl(ZCOpenUrl openUrl) {
		// Adds without checking for duplicates or null.
		openUrlList.add(openUrl);
	}

	public void addOpenUrlList(List<ZCOpenUrl> openUrls) {
		// A null list is ignored, so callers need not check it first.
		if (openUrls != null) {
			openUrlList.addAll(openUrls);
		}
	}

	public ZCHtmlTag getZCHtmlTag() {
		return zcHtmlTag;
	}

	public void setZCHtmlTag(ZCHtmlTag zcHtmlTag) {
		this.zcHtmlTag = zcHtmlTag;
	}

	/**
	 * The next URL a form opened from a page goes to after submit; empty when none is given.
	 */
	public String getFormZCNextUrl() {
		// Empty text, never null, so callers can test the result with isEmpty; a tag whose next
		// URL is null gives "".
		if (zcHtmlTag == null || zcHtmlTag.getNextUrl() == null) {
			return "";
		}
		return zcHtmlTag.getNextUrl();
	}

	public boolean isInlineComponent() {
		return isInlineComponent;
	}

	public void setInlineComponent(boolean isInlineComponent) {
		// This flag and the one below stay in memory only and are not in the Parcel.
		this.isInlineComponent = isInlineComponent;
	}

	public boolean isZMLInlineComponent() {
		return isZMLInlineComponent;
	}

	public void setZMLInlineComponent(boolean isZMLInlineComponent) {
		this.isZMLInlineComponent = isZMLInlineComponent;
	}
}
