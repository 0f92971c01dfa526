/*
 * Extends the application bean with listing texts, an image name, a list of feature entries and
 * category names for an application offered for installation. It reuses the parent's Parcel format
 * and appends its own fields after it, so both the Parcel constructor and writeToParcel handle the
 * parent first. AppInfo is a small parcelable triple of icon name, title and description, carried
 * as a typed list. galleryAppCategories is kept only in memory and is not parceled.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ZCGalleryApplication extends ZCApplication implements Parcelable {

	private String appImageName = null;
	private String shortDescription = null;
	private String longDescription = null;
	private String appTagLine = null;
	private List<AppInfo> infoList = null;
	private List<String> galleryAppCategories = null;
	
	public ZCGalleryApplication(String appOwner, String appName, String appLinkName) {
		// Passes isPrivate false and a null createdTime, so after a trip through a Parcel,
		// createdTime becomes a Date at epoch 0.
		super(appOwner, appName,appLinkName,false,null);
		//appLinkName is actually the installation one in gallery applications
	}
	
	public ZCGalleryApplication(Parcel in){
		// Must come first, because the parent's fields lead the parcel, and reading these fields
		// first would misalign every value.
		super(in);
		appImageName = in.readString();
		shortDescription = in.readString();
		longDescription = in.readString();
		appTagLine = in.readString();
		// A new list is created before it is filled, so infoList is non-null after unparceling
		// even if the sender never set it.
		infoList = new ArrayList<AppInfo>();
		in.readTypedList(infoList,AppInfo.CREATOR);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Parent data is written first, then these fields in the same order that the Parcel
		// constructor reads them.
		super.writeToParcel(out, flags);
	
		out.writeString(appImageName);
		out.writeString(shortDescription);
		out.writeString(longDescription);
		out.writeString(appTagLine);
		out.writeTypedList(infoList);
	}
	
	public String getInstallationLinkName(){
		// Returns the parent's appLinkName, which for these applications names the installation
		// link.
		return super.getAppLinkName();
	}
	
	public void setShortDescription(String shortDescription){
		this.shortDescription = shortDescription;
	}
	
	public String getShortDescription(){
		return this.shortDescription;
	}
	
	public void setLongDescription(String longDescription){
		this.longDescription = longDescription;
	}
	
	public String getLongDescription(){
		return this.longDescription;
	}
	
	public void setAppTagLine(String appTagLine){
		this.appTagLine = appTagLine;
	}
	
	public String getAppTagLine(){
		return this.appTagLine;
	}
	
	public void setAppImageName(String imageName){
		this.appImageName = imageName;
	}
	
	public String getAppImageName(){
		return this.appImageName;
	}
	
	/**
	 * writeToParcel and the Parcel constructor must keep the same field order: iconName, then
	 * title, then description.
	 */
	public static class AppInfo implements Parcelable{
		public AppInfo(String iconName, String title, String description) {
			this.iconName = iconName;
			this.title = title;
			this.description = description;
		}
		public AppInfo(Parcel in) {
			iconName = in.readString();
			title = in.readString();
			description = in.readString();
		}

		String iconName;
		String title;
		String description;
		
		public String getIconName(){
			return iconName;
		}
		
		public String getTitle(){
			return title;
		}
		
		public String getDescription(){
			return description;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(iconName);
			out.writeString(title);
			out.writeString(description);
		}
		public static final Creator<AppInfo> CREATOR	= new Creator<AppInfo>() {
	        public AppInfo createFromParcel	(Parcel source){
	        	return new AppInfo(source);
	        }
	                    
	        public AppInfo[] newArray(int size){
	            return new AppInfo[size];
	        }
	    };
	}
	
	public void setInfoList(List<AppInfo> infoList){
		this.infoList = infoList;
	}
	
	public List<AppInfo> getInfoList(){
		return this.infoList;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Replaces the parent's CREATOR so that a parcel of this class is rebuilt with the subclass
	 * constructor, which reads the appended fields.
	 */
	public static final Creator<ZCGalleryApplication> CREATOR	= new Creator<ZCGalleryApplication>() {
        public ZCGalleryApplication createFromParcel	(Parcel source){
        	return new ZCGalleryApplication(source);
        }
                    
        public ZCGalleryApplication[] newArray(int size){
            return new ZCGalleryApplication[size];
        }
    };
    
	public void setGalleryAppCategories(List<String> galleryAppCategories) {
		this.galleryAppCategories = galleryAppCategories;
	}
	public List<String> getGalleryAppCategories(){
		return this.galleryAppCategories;
	}
}
