/*
 * Holds the layout and styling of one report cell, built once by a constructor and then read
 * through getters. The constructors turn text settings for alignment and font size into the int
 * codes declared below, and the first one also works out a display type from the icon and hidden
 * flag. Only the linked component and the calendar type can change after construction. Any setting
 * a constructor does not receive keeps its field default.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.List;

public class ZCCell 
{
	/**
	 * Label layout codes, used as the defaults of fieldType and labelType; the constructors store
	 * these ints as passed without checking them against this set.
	 */
	public static final int LEFT_RIGHT = 2;
	public static final int TOP_BOTTOM = 1;
	public static final int NO_LABEL = 3;
	/**
	 * Values the type string may hold; this class stores type as given and never compares it with
	 * these.
	 */
	public static final String GRID = "grid";
	public static final String FORM = "form";
	public static final String PAGE = "html";
	public static final String VIEW = "view";
	public static final String RECORD_SUMMARY = "record";
	public static final String SUMMARY = "summary";
	public static final String PIVOT_CHART = "pivotchart";
	public static final String PIVOT_TABLE = "pivottable";
	public static final String TEXT = "text";
	public static final String PAGES = "pages";
	public static final String SPREADSHEET = "spreadsheet";
	public static final String CALENDAR = "calendar";
	/**
	 * Codes for displayType, which only the first constructor derives, from iconString and
	 * isHidden.
	 */
	public static final int TEXTONLY = 1;
	public static final int IMAGEONLY = 2;
	public static final int IMAGETEXT = 3;
	/**
	 * Alignment codes, kept apart from the 1 to 3 ranges above so an alignment value never matches
	 * a size or display code.
	 */
	public static final int LEFT = 9;
	public static final int RIGHT = 11;
	public static final int TOP = 10;
	public static final int BOTTOM = 12;
	public static final int CENTER = 14;
	public static final int MIDDLE = 15;
	/**
	 * Font size codes that the constructors map from "large", "medium" and "small".
	 */
	public static final int TEXTSIZELARGE = 3;
	public static final int TEXTSIZEMEDIUM = 2;
	public static final int TEXTSIZESMALL = 1;
	/**
	 * FONTWEIGHTLIGHT and OPACITYLIGHT share the text "light", so a bare string cannot tell which
	 * setting it belongs to.
	 */
	public static final String FONTWEIGHTLIGHT = "light";
	public static final String FONTWEIGHTREGULAR = "regular";
	public static final String FONTWEIGHTBOLD = "bold";
	public static final String OPACITYLIGHT = "light";
	public static final String OPACITYDARK = "dark";
	public static final String OPACITYBOLD = "medium";
	/**
	 * Background codes; LIGHT is the default.
	 */
	public static final int LIGHT = 1;
	public static final int DARK = 2;
	
	private int fieldType = TOP_BOTTOM;
	private String type = "";
	private int labelType = TOP_BOTTOM;
	private double marginLeft = 0, marginTop = 0;
	private int fontSize = TEXTSIZESMALL;
	private String fontStyle = null;
	private String opacity = null;
	/**
	 * Both alignments stay 0 unless a constructor matches one of the known words, so 0 means no
	 * alignment was set.
	 */
	private int horizontalAlignment = 0;
	private int verticalAlignment = 0;
	private boolean isHidden = false;
	private double componentWidth = 0, componentHeight = 0;
	private String displayName = null;
	private String iconString = null;
	private String iconLocation = null;
	/**
	 * Not a constructor argument: the first constructor derives it, and the other two leave it
	 * TEXTONLY.
	 */
	private int displayType = TEXTONLY;
	private String linkName = null;
	private boolean isFieldsList = false;
	/**
	 * The first constructor replaces this empty list with the caller's list reference, so it holds
	 * null if the caller passed null.
	 */
	private List<String> fieldListNames = new ArrayList<String>();
	private int recordComponentDisplayType = IMAGEONLY;
	/**
	 * Package-private, as are the corner radii, borders and component below, so classes in this
	 * package can read them without getters.
	 */
	double leftPadding = 0, rightPadding = 0,bottomPadding = 0,topPadding = 0;
	private int background = LIGHT; 
	public ZCRecordAction onTapCellAction = null;
	
	private String iconName = "";
	private String iconSize = "";
	
	private boolean hideComponentName = false;
	
	int topRightCornerRadius = 0;
	int bottomLeftCornerRadius = 0;
	int bottomRightCornerRadius = 0;
	int topLeftCornerRadius = 0;
	
	int borderTop = 0;
	int borderBottom = 0;
	int borderRight = 0;
	int borderLeft = 0;

	ZCComponent zcComponent = null;
	/**
	 * Starts at 2 and is changed only through setCalendarType; no constructor sets it.
	 */
	private int calendarType = 2;
	
	/**
	 * The only link from a cell to its component; every constructor leaves it null until this is
	 * called.
	 */
	public void setZCComponent(ZCComponent zcComponent){
		this.zcComponent = zcComponent;
	}

	public ZCComponent getZCComponent(){
		return this.zcComponent;
	}
	
	/**
	 * Stores most values as given, but turns the alignment and font size strings into codes and
	 * derives displayType. An unknown or null string keeps the field default.
	 */
	public ZCCell(int fieldType, String type, int labelType
			, double marginLeft, double marginTop, String fontSize, String fontStyle
			, String opacity, String horizontalAlignment, String verticalAlignment
			, boolean isHidden, double componentWidth, double componentHeight, String displayName
			, String iconString, String iconLocation, String linkName, int recordComponentDisplayType
			, double leftPadding, double rightPadding, double topPadding, double bottomPadding
			, boolean isFieldsList, List<String> fieldListNames, int background, ZCRecordAction onTapCellAction
			, int borderTop, int borderBottom, int borderRight, int borderLeft)
	{
		this.fieldType = fieldType;
		this.type = type;
		this.labelType = labelType;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.fontStyle = fontStyle;
		this.opacity = opacity;
		this.isHidden = isHidden;
		this.componentWidth = componentWidth;
		this.componentHeight = componentHeight;
		this.displayName = displayName;
		this.iconString = iconString;
		this.iconLocation = iconLocation;
		this.linkName = linkName;
		this.recordComponentDisplayType = recordComponentDisplayType;
		this.leftPadding = leftPadding;
		this.rightPadding = rightPadding;
		this.topPadding = topPadding;
		this.bottomPadding = bottomPadding;
		this.isFieldsList = isFieldsList;
		this.fieldListNames = fieldListNames;
		this.background = background;
		this.onTapCellAction = onTapCellAction;
		
		// The match is case-sensitive: "Left" matches nothing, so horizontalAlignment stays 0.
		if(horizontalAlignment != null)
		{
			if(horizontalAlignment.equals("left"))
			{
				this.horizontalAlignment = LEFT;
			}
			else if(horizontalAlignment.equals("center"))
			{
				this.horizontalAlignment = CENTER;
			}
			else if(horizontalAlignment.equals("right"))
			{
				this.horizontalAlignment = RIGHT;
			}
		}
		
		if(verticalAlignment != null)
		{
			if(verticalAlignment.equals("top"))
			{
				this.verticalAlignment = TOP;
			}
			else if(verticalAlignment.equals("middle"))
			{
				this.verticalAlignment = MIDDLE;
			}
			else if(verticalAlignment.equals("bottom"))
			{
				this.verticalAlignment = BOTTOM;
			}
		}
		
		// Traced: iconString "x" with isHidden false gives IMAGETEXT (3), with isHidden true gives
		// IMAGEONLY (2), and a null iconString gives TEXTONLY (1) whatever isHidden is.
		if(iconString != null && isHidden == false)
		{
			displayType = ZCCell.IMAGETEXT;
		}
		else if(iconString != null && isHidden == true)
		{
			displayType = ZCCell.IMAGEONLY;
		}
		else
		{
			displayType = ZCCell.TEXTONLY;
		}
		
		// A null or unknown size keeps the field default TEXTSIZESMALL, so "huge" reads as small.
		if(fontSize != null)
		{
			if(fontSize.equals("large"))
			{
				this.fontSize = ZCCell.TEXTSIZELARGE;
			}
			else if(fontSize.equals("medium"))
			{
				this.fontSize = ZCCell.TEXTSIZEMEDIUM;
			}
			else if(fontSize.equals("small"))
			{
				this.fontSize = ZCCell.TEXTSIZESMALL;
			}
		}
		
		this.borderTop = borderTop;
		this.borderRight = borderRight;
		this.borderBottom = borderBottom;
		this.borderLeft = borderLeft;
	}

	/**
	 * Sets only three fields; type stays "", labelType TOP_BOTTOM, fontSize small, both alignments
	 * 0 and fieldListNames an empty list.
	 */
	public ZCCell(int fieldType,String displayName,String linkName)
	{
		this.fieldType = fieldType;
		this.displayName = displayName;
		this.linkName = linkName;
	}
	
	/**
	 * Icon-based cell. It uses iconName and iconSize instead of iconString, so getIconString
	 * returns null and displayType stays TEXTONLY. It also sets the corner radii, which the first
	 * constructor leaves at 0.
	 */
	public ZCCell(String type, String linkName, String iconName
			, String iconSize, String verticalAlignment, String horizontalAlignment
			, String fontSize, String iconLocation, double componentWidth, double componentHeight
			, double marginLeft, double marginTop, int background, String opacity
			, boolean hideComponentName, String fontWeight, int topRightCornerRadius
			, int bottomLeftCornerRadius, int bottomRightCornerRadius, int topLeftCornerRadius
			, int borderTop, int borderBottom, int borderRight, int borderLeft)
	{
		this.type = type;
		this.linkName = linkName;
		this.iconName = iconName;
		this.iconSize = iconSize;
		this.iconLocation = iconLocation;
		this.componentWidth = componentWidth;
		this.componentHeight = componentHeight;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.background = background;
		this.opacity = opacity;
		this.hideComponentName = hideComponentName;
		// The fontWeight argument, one of the FONTWEIGHT strings, is stored unchecked in the same
		// field that getFontStyle returns.
		this.fontStyle = fontWeight;
		
		if(fontSize != null)
		{
			if(fontSize.equals("large"))
			{
				this.fontSize = ZCCell.TEXTSIZELARGE;
			}
			else if(fontSize.equals("medium"))
			{
				this.fontSize = ZCCell.TEXTSIZEMEDIUM;
			}
			else if(fontSize.equals("small"))
			{
				this.fontSize = ZCCell.TEXTSIZESMALL;
			}
		}
		
		// Unlike the first constructor, this checks neither alignment string for null, so both
		// must be non-null or a NullPointerException is thrown; an unmatched word leaves 0.
		if(horizontalAlignment.equals("left"))
		{
			this.horizontalAlignment = ZCCell.LEFT;
		}
		else if(horizontalAlignment.equals("center"))
		{
			this.horizontalAlignment = ZCCell.CENTER;
		}
		else if(horizontalAlignment.equals("right"))
		{
			this.horizontalAlignment = ZCCell.RIGHT;
		}

		// Same rule for the vertical string: "middle" gives MIDDLE (15), and "center" gives
		// nothing here and leaves 0.
		if(verticalAlignment.equals("top"))
		{
			this.verticalAlignment = ZCCell.TOP;
		}
		else if(verticalAlignment.equals("middle"))
		{
			this.verticalAlignment = ZCCell.MIDDLE;
		}
		else if(verticalAlignment.equals("bottom"))
		{
			this.verticalAlignment = ZCCell.BOTTOM;
		}
		
		this.bottomLeftCornerRadius = bottomLeftCornerRadius;
		this.bottomRightCornerRadius = bottomRightCornerRadius;
		this.topLeftCornerRadius = topLeftCornerRadius;
		this.topRightCornerRadius = topRightCornerRadius;
		
		this.borderTop = borderTop;
		this.borderRight = borderRight;
		this.borderBottom = borderBottom;
		this.borderLeft = borderLeft;
	}
	
	public String getType()
	{
		return this.type;
	}	
	
	public int getLabelType()
	{
		return this.labelType;
	}
	
	public ZCRecordAction getOnTapCellAction()
	{
		return this.onTapCellAction;
	}
	
	public int getFieldType()
	{
		return this.fieldType;
	}
	
	public double getMarginLeft()
	{
		return this.marginLeft;
	}
	
	public double getMarginTop()
	{
		return this.marginTop;
	}
	
	public int getFontSize()
	{
		return fontSize;
	}
	
	public String getFontStyle()
	{
		return fontStyle;
	}
	
	public String getOpacity()
	{
		return opacity;
	}
	
	// TEXTONLY = 1, IMAGEONLY = 2, IMAGETEXT = 3
	public int getDisplayType()
	{
		return displayType;
	}
	
	public String getIconString()
	{
		return iconString;
	}
	
	public String getIconLocation()
	{
		return iconLocation;
	}
	
	public double getComponentWidth()
	{
		return componentWidth;
	}
	
	public double getComponentHeight()
	{
		return this.componentHeight;
	}
	
	public String getDisplayName()
	{
		return this.displayName;
	}
	
	public int getHorizontalAlignment()
	{
		return this.horizontalAlignment;
	}
	
	public int getVerticalAlignment()
	{
		return this.verticalAlignment;
	}
	
	public int getRecordComponentDisplayType()
	{
		return this.recordComponentDisplayType;
	}
	
	public String getLinkName()
	{
		return this.linkName;
	}
	
	public boolean isFieldsList()
	{
		return this.isFieldsList;
	}
	
	public double getTopPadding()
	{
		return this.topPadding;
	}
	
	public double getBottomPadding()
	{
		return this.bottomPadding;
	}
	
	public double getLeftPadding()
	{
		return this.leftPadding;
	}
	
	public double getRightPadding()
	{
		return this.rightPadding;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this cell and in
	 * anyone else holding the list.
	 */
	public List<String> getFieldsList()
	{
		return this.fieldListNames;
	}
	
	public int getBackground(){
		return this.background;
	}
	
	public int getBottomLeftCornerRadius(){
		return this.bottomLeftCornerRadius;
	}
	
	public int getBottomRightCornerRadius(){
		return this.bottomRightCornerRadius;
	}
	
	public int getTopRightCornerRadius(){
		return this.topRightCornerRadius;
	}
	
	public int getTopLeftCornerRadius(){
		return this.topLeftCornerRadius;
	}
	
	public int getBorderLeft(){
		return this.borderLeft;
	}
	
	public int getBorderRight(){
		return this.borderRight;
	}
	
	public int getBorderTop(){
		return this.borderTop;
	}
	
	public int getBorderBottom(){
		return this.borderBottom;
	}
	
	/**
	 * Returns 2 until setCalendarType is called.
	 */
	public int getCalendarType() {
		return calendarType;
	}
	
	public void setCalendarType(int calendarType) {
		this.calendarType = calendarType;
	}
}
