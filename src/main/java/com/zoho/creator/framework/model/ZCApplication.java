/*
 * Holds one application's identity, ownership, formatting and display settings as a mutable bean
 * that Android can pass between components through a Parcel. The public constructor sets five
 * identity fields, and everything else keeps its initializer value until a setter changes it.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order, because
 * Parcel data carries no field names. Subclasses append their own data after these fields. Only
 * part of the state is parceled, so a copy rebuilt from a Parcel keeps the initializer values for
 * the rest.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ZCApplication implements Parcelable {
	/**
	 * Category codes stored in category. isSharedApp treats every value other than PERSONAL_APP
	 * and WORKSPACE_APP as shared.
	 */
	public static final int PERSONAL_APP = 1;
	public static final int SHARED_APP = 2;
	public static final int WORKSPACE_APP = 3;
	private String appOwner = null;
	private String appName = null;
	private String appLinkName = null;
	private String dateFormat = "";
	private String timeZone = "";
	private boolean isPrivate =  true;
	private Date createdTime = null;
	/**
	 * Starts at zero and only grows through increaseEntriesCount. It is not written to the parcel,
	 * so an unparceled copy starts again at zero.
	 */
	private int entriesCount = 0;
	
	/**
	 * Initializers here can use constants declared further down because static final int constants
	 * exist before any instance field is initialized.
	 */
	private int appIconType = ICON_TYPE_TEXT;
	private String appIconText = "";
	/**
	 * Boxed, but only ever assigned from a long, so writeToParcel can unbox it. It stays -1 until
	 * setApplicationID is called.
	 */
	private Long applicationID = (long) -1;
	private int category = PERSONAL_APP;
	private String appSharedGroupName = null;
	private int applicationDomain = DOMAIN_CREATOR;
	public static final int DOMAIN_CREATOR = 1;
    public static final int DOMAIN_CREATOR_LAB = 2;
	
	private int fontSize = 16;
	private int fontSizeLevel = 3;
	/**
	 * actualThemeColor has its own setter and getter, separate from themeColor, and only
	 * themeColor travels through the parcel.
	 */
	private int actualThemeColor = THEME_COLOR_ONE;
	private int themeColor = THEME_COLOR_ONE;
	private String font = "Roboto";
	private int appThemeColorFromResponse = THEME_COLOR_ONE;
	private ZCTranslation translation;
	private String installationTaskId = null;
	private String errorMessage = null;
	public static final int THEME_COLOR_ONE = 1;
	public static final int THEME_COLOR_TWO = 2;
	public static final int THEME_COLOR_THREE = 3;
	public static final int THEME_COLOR_FOUR = 4;
	public static final int THEME_COLOR_FIVE = 5;
	public static final int THEME_COLOR_SIX = 6;
	public static final int THEME_COLOR_SEVEN = 7;
	public static final int THEME_COLOR_EIGHT = 8;
	public static final int THEME_COLOR_NINE = 9;
	public static final int THEME_COLOR_CUSTOM = 1000;
	
	public static final int ICON_TYPE_FONT = 1;
	public static final int ICON_TYPE_TEXT = 3;
	
	private int sectionListLayoutType = 1;
	private boolean isAppInstalledSuccessfully = false;
	private boolean isOfflineSupported = false;
	
	public ZCApplication(String appOwner, String appName, String appLinkName, boolean isPrivate,Date createdTime){
		super();
		this.appOwner = appOwner;
		this.appName = appName;
		this.appLinkName = appLinkName;
		this.isPrivate = isPrivate;
		this.createdTime = createdTime;
	}
	
	/**
	 * Reads fields in the same order that writeToParcel writes them. Adding or moving a field on
	 * one side without the other shifts every later read onto the wrong value.
	 */
	public ZCApplication(Parcel in){
		super();
		appOwner = in.readString();
		appName = in.readString();
		appLinkName = in.readString();
		dateFormat = in.readString();
		timeZone = in.readString();
		// Any nonzero byte means true, and writeToParcel only ever writes 1 or 0.
		if(in.readByte() == 0) {
			isPrivate =  false;
		} else {
			isPrivate = true;
		}
		// A null createdTime was written as 0, so it comes back as a Date at epoch millisecond 0
		// rather than as null.
		createdTime = new Date(in.readLong());
		themeColor = in.readInt();
		applicationID = in.readLong();
		category = in.readInt();
		appIconType = in.readInt();
		appIconText = in.readString();
		appSharedGroupName = in.readString();
		installationTaskId = in.readString();
		appThemeColorFromResponse = in.readInt();
	}
	public String getAppOwner(){
		return appOwner;
	}
	public String getAppLinkName(){
		return appLinkName;
	}
	public boolean isPrivate(){
		return isPrivate;
	}
	public Date getCreatedTime(){
		return createdTime;
	}
	public String getAppName(){
		return appName;
	}
	/**
	 * User can specify the date format like dd mmm yy H:m.
	 * @param dateFormat user specified date format string
	 */
	public void setDateFormat(String dateFormat){
		this.dateFormat = dateFormat;
	}
	public String getDateFormat(){
		return dateFormat;
	}
	public void setTimeZone(String timeZone){
		this.timeZone = timeZone;
	}
	public String getTimeZone(){
		return timeZone;
	}
	
	public String toString(){
		// Null fields appear as the text null through string concatenation.
		return appName + " : " + appLinkName +" : "+ appOwner +  " : " +  createdTime  + " : " + isPrivate;
	}
	
	public void increaseEntriesCount(){
		entriesCount++;
	}
	public int getEntriesCount(){
		return entriesCount;
	}
	
	
    /**
     * Android uses this to rebuild instances from a Parcel. ZCGalleryApplication declares its own
     * CREATOR so that its subclass constructor can read its extra fields.
     */
    public static final Creator<ZCApplication> CREATOR	= new Creator<ZCApplication>() {
        public ZCApplication createFromParcel	(Parcel source){
        	return new ZCApplication(source);
        }
                    
        public ZCApplication[] newArray(int size){
            return new ZCApplication[size];
        }
    };

	@Override
	public int describeContents() {
		// 0 means the flattened data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appOwner);
		dest.writeString(appName);
		dest.writeString(appLinkName);
		dest.writeString(dateFormat);
		dest.writeString(timeZone);
		dest.writeByte((byte) (isPrivate ? 1 : 0));
		// A null date is written as the long 0 so the reader can always read one long at this
		// position.
		if(createdTime != null) {
			dest.writeLong(createdTime.getTime());	
		} else {
			dest.writeLong(0);
		}
		dest.writeInt(themeColor);
		dest.writeLong(applicationID);
		dest.writeInt(category);
		dest.writeInt(appIconType);
		dest.writeString(appIconText);
		dest.writeString(appSharedGroupName);
		dest.writeString(installationTaskId);
		dest.writeInt(appThemeColorFromResponse);
	}

	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
	}

	public int getThemeColor() {
		return themeColor;
	}

	public void setActualThemeColor(int themeColor) {
		this.actualThemeColor = themeColor;
	}

	public int getActualThemeColor() {
		return actualThemeColor;
	}

	public int getAppIconType() {
		return appIconType;
	}

	public String getAppIconText() {
		return appIconText;
	}

	public void setApplicationID(long applicationID) {
		this.applicationID = applicationID;
	}
	

	public void setAppIconText(String appIconText) {
		this.appIconText = appIconText;
	}

	public void setAppIconType(int appIconType) {
		this.appIconType = appIconType;
	}
	public long getApplicationID() {
		return applicationID;
	}
	
	public void setAppCategory(int appCategory){
		this.category = appCategory;
	}
	
	public int getAppCategory(){
		return this.category;
	}
	
	public void setSharedGroupName(String sharedName){
		this.appSharedGroupName = sharedName;
	}
	
	public String getAppSharedGroupName(){
		return this.appSharedGroupName;
	}

	/**
	 * Example: category 2 returns true, 1 or 3 return false, and any other code, such as 5, also
	 * returns true.
	 */
	boolean isSharedApp() {
		if(getAppCategory() == PERSONAL_APP || getAppCategory() == WORKSPACE_APP){
			return false;
		}
		return true;
	}
	
	@Deprecated
	public void setApplicationDomain(int applicationDomain) {
		this.applicationDomain = applicationDomain;
	}

	@Deprecated
	public int getFontSize() {
		return fontSize;
	}

	@Deprecated
	public String getFont() {
		return this.font;
	}

	@Deprecated
	public void setFont(String string) {
		this.font = string;
	}

	@Deprecated
	public int getFontSizeLevel() {
		return fontSizeLevel;
	}

	@Deprecated
	public void  setFontSize (int fontSizeLevel, int fontSize) {
		this.fontSizeLevel = fontSizeLevel;
		this.fontSize = fontSize;
	}

	@Deprecated
	public void setThemeColorFromResponse(int theme_color) {
		// Unlike the font settings, this value is parceled, so it survives a trip through a
		// Parcel.
		this.appThemeColorFromResponse = theme_color;
	}

	@Deprecated
	public int getThemeColorFromResponse() {
		return this.appThemeColorFromResponse;
	}
	public String getInstallationTaskId(){
		return installationTaskId;
	}

	/*
	 * This variable represents the installation that is in progress for this application.
	 */
	public void setInstallationTaskId(String installationTaskId){
		this.installationTaskId = installationTaskId;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/*
	 * If error occurred during some operation  related with this app, this method will return the error message
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setSectionListLayoutType(int type){
		this.sectionListLayoutType = type;
	}
	public int getSectionListLayoutType(){
		return this.sectionListLayoutType;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public ZCTranslation getTranslation(){
		return this.translation;
	}
	public void setTranslation(ZCTranslation translation){
		this.translation = translation;
	}
	/**
	 * Not parceled, so an unparceled copy reports false whatever the sender held.
	 */
	public void setOfflineSupported(boolean state) {
		this.isOfflineSupported = state;
	}
	public boolean isOfflineSupported() {
		return isOfflineSupported;
	}
}
