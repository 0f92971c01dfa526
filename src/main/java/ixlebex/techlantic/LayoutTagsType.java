/*
 * Maps layout tag names to enum constants and back through two lookup maps that are filled once,
 * in a static block, from every constant. Tag lookup is exact and case-sensitive, so "Button"
 * resolves to BUTTON_TAG while "button" resolves to UNKNOWN.
 */
package ixlebex.techlantic;

import java.util.HashMap;
import java.util.Map;

public enum LayoutTagsType {
	LINEAR_LAYOUT_TAG("LinearLayout"), RELATIVE_LAYOUT_TAG("RelativeLayout"), TEXTVIEW_TAG("TextView"), IMGVIEW_TAG("ImageView"), LISTVIEW_TAG("ListView"), SCROLLVIEW_TAG("ScrollView"), HORIZONTAL_SCROLLVIEW_TAG("HorizontalScrollView"), VIEW_PAGER_TAG("ViewPager"), TOOLBAR("Toolbar"), MENU("menu"), FORMFIELD("FormField"), BUTTON_TAG("Button"), REPORT_EMBED("Report"), FORM_EMBED("Form"), VIDEO_VIEW("VideoView"), WEB_VIEW("WebView"), AUDIO_VIEW("AudioView"), FILE_VIEW("FileView"), UNKNOWN(null), HEAD_TAG("head"), BODY_TAG("body"), ACTIONS_TAG("actions"), LIST_ITEM_TAG("Item"), LIST_DATA_TAG("data"), SEGMENTS_VIEW("SegmentControl"),CHOICE_TAG("choice"),ROW_TAG("row"),COLUMN_TAG("column"),PANEL_TAG("panel"),PAGE_TAG("page"),LAYOUT_TAG("layout"),SECTION_TAG("section"),TEXT_TAG("text"),FORM_TAG("form"),REPORT_TAG("report");
	/**
	 * UNKNOWN's tag is null, and HashMap accepts a null key, so getTagType(null) finds UNKNOWN
	 * here.
	 */
	private static Map<String, LayoutTagsType> typeMap = new HashMap<String, LayoutTagsType>();
	private static Map<LayoutTagsType, String> layoutTypeMap = new HashMap<LayoutTagsType, String>();
	private String tagType = null;

	static {
		LayoutTagsType[] values = LayoutTagsType.values();
		for (LayoutTagsType type : values) {
			typeMap.put(type.tagType, type);
			layoutTypeMap.put(type, type.tagType);
		}
	}

	private LayoutTagsType(String tagType) {
		this.tagType = tagType;
	}

	public static LayoutTagsType getTagType(String tag) {
		LayoutTagsType tagsType = typeMap.get(tag);
		// Any tag without a constant falls back to UNKNOWN, so callers never get null.
		return tagsType == null ? UNKNOWN : tagsType;
	}
	public static String getTagType(LayoutTagsType tag) {
		String tagsType = layoutTypeMap.get(tag);
		// UNKNOWN maps to a null tag, so the empty string is returned for it instead.
		return tagsType == null ? "" : tagsType;
	}

}
