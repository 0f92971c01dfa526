package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * Image component. The value is either a picture source (a URL string, or a Bitmap once
 * loaded) or, for the "icon" image type, the hex code of a font icon glyph.
 */
public class ZCPageImage extends ZCPageComponent
{
	private String imageType = "";

	private String imageSize = "";

	/**
	 * Icon color; used only for the "icon" image type.
	 */
	private String txtColor = "";

	/**
	 * Untyped, like the value of ZCPageText: readers check for String or Bitmap, and null is the
	 * unset default.
	 */
	private Object value;

	private boolean isSolid = false;

	private boolean isFontAwesome = false;

	public ZCPageImage(int compType)
	{
		super(compType);
	}

	public String getImageType()
	{
		return imageType;
	}

	public void setImageType(String imageType)
	{
		this.imageType = imageType;
	}

	public String getImageSize()
	{
		return imageSize;
	}

	public void setImageSize(String imageSize)
	{
		this.imageSize = imageSize;
	}

	public String getTxtColor()
	{
		return txtColor;
	}

	public void setTxtColor(String txtColor)
	{
		this.txtColor = txtColor;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public boolean isSolid()
	{
		return isSolid;
	}

	public void setSolid(boolean solid)
	{
		isSolid = solid;
	}

	public void setFontAwesome(boolean fontAwesome)
	{
		isFontAwesome = fontAwesome;
	}
}
