/*
 * Holds one menu section's names, id, flags, icon and two component lists, and carries them across
 * Parcel. The lists only grow by appending. getComponents hands out a copy, while
 * getComponentsWithSameInstance and getHiddenComponents hand out the lists themselves, so changes
 * made through those two reach the section.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of an application's menu: its visible components in order, and the components that
 * are hidden from the menu but can still be opened (from pages, links, deep links). The Parcel
 * constructor and writeToParcel read and write the fields in the same order.
 */
public class ZCSection implements Parcelable {

	private String sectionName = null;
	private String sectionLinkName = null;
	private String appOwner = null;
	private String appLinkName = null;
	/**
	 * Stays -1 until setSectionID runs or a parcel supplies it.
	 */
	private long sectionID = -1;
	private boolean isHidden = false;
	private boolean isApprovalTasksSection = false;
	private String iconClassName = null;
	private String unicodeValueForIcon = null;
	/**
	 * Both lists start empty here, so they are never null, and the Parcel constructor fills these
	 * same instances.
	 */
	private List<ZCComponent> components = new ArrayList<ZCComponent>();
	private List<ZCComponent> hiddenComponents = new ArrayList<ZCComponent>();

	public ZCSection(String sectionName, String sectionLinkName, String appOwner, String appLinkName) {
		this.sectionName = sectionName;
		this.sectionLinkName = sectionLinkName;
		this.appOwner = appOwner;
		this.appLinkName = appLinkName;
	}

	public ZCSection(Parcel in) {
		sectionName = in.readString();
		sectionLinkName = in.readString();
		appOwner = in.readString();
		appLinkName = in.readString();
		sectionID = in.readLong();
		// Booleans travel as one byte each, and any nonzero byte reads as true.
		isHidden = in.readByte() != 0;
		isApprovalTasksSection = in.readByte() != 0;
		iconClassName = in.readString();
		unicodeValueForIcon = in.readString();
		// ZCComponent.CREATOR rebuilds each element; the visible components come first, then the
		// hidden ones, as they were written.
		in.readTypedList(components, ZCComponent.CREATOR);
		in.readTypedList(hiddenComponents, ZCComponent.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sectionName);
		dest.writeString(sectionLinkName);
		dest.writeString(appOwner);
		dest.writeString(appLinkName);
		dest.writeLong(sectionID);
		dest.writeByte((byte) (isHidden ? 1 : 0));
		dest.writeByte((byte) (isApprovalTasksSection ? 1 : 0));
		dest.writeString(iconClassName);
		dest.writeString(unicodeValueForIcon);
		dest.writeTypedList(components);
		dest.writeTypedList(hiddenComponents);
	}

	@Override
	public int describeContents() {
		// 0 means nothing in the section needs special parcel handling, such as file descriptors.
		return 0;
	}

	/**
	 * Parcel readers use it, for example readTypedList on a list of sections, to rebuild
	 * instances.
	 */
	public static final Creator<ZCSection> CREATOR = new Creator<ZCSection>() {
		public ZCSection createFromParcel(Parcel source) {
			return new ZCSection(source);
		}

		public ZCSection[] newArray(int size) {
			return new ZCSection[size];
		}
	};

	public String getSectionName() {
		return sectionName;
	}

	public String getSectionLinkName() {
		return sectionLinkName;
	}

	public String getAppOwner() {
		return appOwner;
	}

	public String getAppLinkName() {
		return appLinkName;
	}

	public long getSectionID() {
		return sectionID;
	}

	public void setSectionID(long sectionID) {
		this.sectionID = sectionID;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isApprovalTasksSection() {
		return isApprovalTasksSection;
	}

	public void setApprovalTasksSection(boolean isApprovalTasksSection) {
		this.isApprovalTasksSection = isApprovalTasksSection;
	}

	public String getIconClassName() {
		return iconClassName;
	}

	public String getUnicodeValueForIcon() {
		return unicodeValueForIcon;
	}

	public void setIcon(String iconClassName, String unicodeValueForIcon) {
		this.iconClassName = iconClassName;
		this.unicodeValueForIcon = unicodeValueForIcon;
	}

	public void addComponents(List<ZCComponent> zcComponents) {
		// Appends in the given order with no duplicate check; a null list makes addAll throw
		// NullPointerException.
		components.addAll(zcComponents);
	}

	public void addHiddenComponents(List<ZCComponent> zcComponents) {
		hiddenComponents.addAll(zcComponents);
	}

	/**
	 * A copy of the visible components, so callers may change it freely.
	 */
	public List<ZCComponent> getComponents() {
		// The copy is shallow: its elements are the same ZCComponent objects the section holds.
		return new ArrayList<ZCComponent>(components);
	}

	/**
	 * The section's own list of visible components (not a copy).
	 */
	public List<ZCComponent> getComponentsWithSameInstance() {
		// Adding or removing through it changes getComponentsCount and isAllComponentsHidden.
		return components;
	}

	public int getComponentsCount() {
		return components.size();
	}

	public List<ZCComponent> getHiddenComponents() {
		// Returned as is, unlike getComponents, so callers change the section's own hidden list.
		return hiddenComponents;
	}

	/**
	 * True when the section shows nothing in the menu: no visible component is left.
	 */
	public boolean isAllComponentsHidden() {
		// Hidden components are not counted, so a section that has only hidden components still
		// reports true.
		return components.isEmpty();
	}

	public String toString() {
		// Example: a section named Sales with link name sales and three components prints "Sales :
		// sales : 3 components"; a null name prints as null.
		return sectionName + " : " + sectionLinkName + " : " + components.size() + " components";
	}
}
