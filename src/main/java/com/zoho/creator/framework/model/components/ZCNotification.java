/*
 * Carries the data of one app notification, such as its type, text, timestamp, links to an
 * application, component or record, and a display mode, and lets it move between Android
 * components as a Parcelable. The public constructor sets the core text fields and the type, and
 * setters fill in link names, the component type, the URL and the custom message afterwards. The
 * Parcel constructor and writeToParcel flatten and rebuild every field in one shared order, with
 * short fields widened to int on the way out and narrowed back on the way in.
 */
package com.zoho.creator.framework.model.components;

import android.os.Parcel;
import android.os.Parcelable;

public class ZCNotification implements Parcelable {
	/**
	 * Holds one of the TYPE_ constants.
	 */
	private short notificationType = TYPE_RECORD;
	/**
	 * Holds one of the DISPLAYTYPE_ constants. Is written to the Parcel as a raw int.
	 */
	private short notificationDisplayType = DISPLAYTYPE_SHOW_NOTIFICATION;
	/**
	 * The five text fields below start empty, but the public constructor overwrites them with
	 * whatever the caller passes, null included.
	 */
	private String rfID = "";
	private String appOwnerName = "";
	private String notificationMessage = "";
	private String title = "";
	private String timeStamp = "";
	/**
	 * The reference fields from here on stay null until their setter runs or a Parcel supplies
	 * them.
	 */
	private String applicationType = null;
	private String appId = null;
	private String appLinkName = null;
	/**
	 * Defaults to 1 and is changed only through the package-private setThemeColor.
	 */
	private int themeColor = 1;
	private String compLinkName = null;
	/**
	 * Holds one of the COMPONENT_TYPE_ constants. Is written to the Parcel as a raw int.
	 */
	private short componentType = COMPONENT_TYPE_FORM;
	private String appDisplayName = null;
	private String recordId = null;
	private String viewLinkName = null;
	private String formLinkName = null;
	private String urlToLoad = null;


	/**
	 * Written to the Parcel, so a copy rebuilt from one keeps it.
	 */
	private String customMessage = null;
	/**
	 * Travels through the Parcel between formLinkName and urlToLoad like the other strings.
	 */
	private String sharedBy = null;

	public static final short TYPE_RECORD = 1;
	public static final short TYPE_COMPONENT_SHARED = 2;
	public static final short TYPE_ANNOUNCEMENT = 3;
	public static final short TYPE_SUBSCRIPTION_PLAN_RECURRING_FAILURE = 4;
	public static final short TYPE_CUSTOM_MESSAGE = 5;
	public static final short TYPE_RATE_US = 6;



	public static final short DISPLAYTYPE_SHOW_NOTIFICATION = 1;
	public static final short DISPLAYTYPE_HIDE_NOTIFICATION_AND_DISPLAY_MESSAGE_LATER = 2;

	public static final short COMPONENT_TYPE_FORM = 2;
	public static final short COMPONENT_TYPE_REPORT = 3;
	public static final short COMPONENT_TYPE_HTML_PAGE = 4;

	/**
	 * Android rebuilds instances through a static field named CREATOR, and this one hands each
	 * Parcel to the package-private constructor.
	 */
	public static final Parcelable.Creator<ZCNotification> CREATOR = new Parcelable.Creator<ZCNotification>() {

		@Override
		public ZCNotification createFromParcel(Parcel source) {
			return new ZCNotification(source);
		}

		@Override
		public ZCNotification[] newArray(int size) {
			// The array comes back filled with nulls; the framework fills its slots.
			return new ZCNotification[size];
		}
	};

	/**
	 * Reads every field back in the same order that writeToParcel writes them.
	 */
	ZCNotification(Parcel in) {
		// The short was written with writeInt, so reading it as an int and casting back gives the
		// same value, since any short fits in an int.
		notificationType = (short) in.readInt();
		rfID = in.readString();
		appOwnerName = in.readString();
		notificationMessage = in.readString();
		title = in.readString();
		timeStamp = in.readString();
		applicationType = in.readString();
		appId = in.readString();
		appLinkName = in.readString();
		// Read at the same position where writeToParcel puts its only plain int field; a mismatch
		// here would shift every value after it.
		themeColor = in.readInt();
		compLinkName = in.readString();
		appDisplayName = in.readString();
		recordId = in.readString();
		viewLinkName = in.readString();
		formLinkName = in.readString();
		sharedBy = in.readString();
		urlToLoad = in.readString();
		componentType = (short) in.readInt();
		notificationDisplayType = (short) in.readInt();
		customMessage = in.readString();
	}

	/**
	 * Fields not taken here keep their declared defaults: null link names and ids, themeColor 1,
	 * COMPONENT_TYPE_FORM and DISPLAYTYPE_SHOW_NOTIFICATION.
	 */
	public ZCNotification(String rfID, String appOwnerName, String notificationMessage, String notificationTitle, String notificationTimeStamp, short type) {
		this.rfID = rfID;
		this.appOwnerName = appOwnerName;
		this.notificationMessage = notificationMessage;
		this.title = notificationTitle;
		this.timeStamp = notificationTimeStamp;
		this.notificationType = type;
	}

	@Override
	public String toString() {
		// For example title "New", message "Hi" and timestamp "t1" give "New:Hi:t1"; a null part
		// shows as the text "null".
		return title + ":" + notificationMessage + ":" + timeStamp;
	}

	public String getRfID() {
		return rfID;
	}

	public String getAppOwnerName() {
		return appOwnerName;
	}

	public String getNotificationMessage() {
		return notificationMessage;
	}

	public String getTitle() {
		return title;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setAppLinkName(String appLinkName) {
		this.appLinkName = appLinkName;
	}

	public void setCompLinkName(String compLinkName) {
		this.compLinkName = compLinkName;

	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppDisplayName(String appDisplayName) {
		this.appDisplayName = appDisplayName;
	}

	public void setViewLinkName(String viewLinkName) {
		this.viewLinkName = viewLinkName;
	}

	public void setFormLinkName(String formLinkName) {
		this.formLinkName = formLinkName;
	}

	public short getNotificationType() {
		return notificationType;
	}

	@Deprecated
	public String getAppId() {
		return appId;
	}

	@Deprecated
	String getApplicationType() {
		return applicationType;
	}

	public String getAppLinkName() {
		return appLinkName;
	}

	public String getCompLinkName() {
		return compLinkName;
	}

	public String getFormLinkName() {
		return formLinkName;
	}

	public String getViewLinkName() {
		return viewLinkName;
	}

	public String getAppDisplayName() {
		return appDisplayName;
	}

	public String getRecordId() {
		return recordId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the written fields is a file descriptor.
		return 0;
	}

	public int getThemeColor() {
		return themeColor;
	}

	void setThemeColor(int color) {
		this.themeColor = color;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes must stay identical to the reads in the Parcel constructor; a field
		// added or moved in only one of the two makes every later field read the wrong value.
		dest.writeInt((int) notificationType);
		dest.writeString(rfID);
		dest.writeString(appOwnerName);
		dest.writeString(notificationMessage);
		dest.writeString(title);
		dest.writeString(timeStamp);
		dest.writeString(applicationType);
		dest.writeString(appId);
		dest.writeString(appLinkName);
		dest.writeInt(themeColor);
		dest.writeString(compLinkName);
		dest.writeString(appDisplayName);
		dest.writeString(recordId);
		dest.writeString(viewLinkName);
		dest.writeString(formLinkName);
		dest.writeString(sharedBy);
		dest.writeString(urlToLoad);
		dest.writeInt((int) componentType);
		dest.writeInt((int) notificationDisplayType);
		dest.writeString(customMessage);
	}

	public void setUrlToLoad(String urlForMobilePage) {
		this.urlToLoad = urlForMobilePage;
	}

	public String getUrlToLoad() {
		return urlToLoad;
	}

		public void setComponentType(short componentTypeShort) {
		// Any short is accepted as is, with no check against the COMPONENT_TYPE_ constants.
		this.componentType = componentTypeShort;
	}
	/**
	 *
	 * This method returns short value of either COMPONENT_TYPE_FORM or COMPONENT_TYPE_REPORT or COMPONENT_TYPE_HTML_PAGE
	 */
	public short getComponentType() {
		return componentType;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	public String getCustomMessage(){
		return customMessage;
	}

	public void setNotificationDisplayType(short notificationDisplayTypeShort) {
		// Any short is stored as is; it is not checked against the DISPLAYTYPE_ constants.
		this.notificationDisplayType = notificationDisplayTypeShort;
	}

	public short getNotificationDisplayType(){
		return notificationDisplayType;
	}

}
