/*
 * Turns a ZML markup string into a tree of page component objects, and then turns such a tree into
 * Android views. The parsing half walks zml, layout, row, column and panel nodes and dispatches
 * each DOM node by its tag. It collapses a container with one child into that child, and gathers
 * several children into a vertical (column) or horizontal (row) linear layout. It then copies
 * container attributes such as padding, alignment, size and actions onto the resulting component.
 * The rendering half recursively builds custom views for linear layouts, texts and images,
 * converting their size, spacing and alignment strings into layout parameters. getPanelView sets
 * the record flags and resets the field tag list before the tree is built, because view creation
 * reads those flags and appends to that list.
 */
package com.zoho.android.zmlpagebuilder.parser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.util.CustomImageView;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.util.CustomTextView;
import com.zoho.android.zmlpagebuilder.util.FontSizeMappingEnum;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.PageBuilderAttributes;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.TypefaceManager;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageButton;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLinearLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on state it does not declare (act, fieldTags, externalDataComps, isRecordParsing,
 * isRecordListing, isFromPrint), which is shared by every view built in one rendering pass.
 */
@SuppressLint("LogConditional")
public class ZMLLayoutOptimizer extends ZMLPageComponentsBuilder{

   
	/**
	 * Holds the wall-clock time in milliseconds at which this optimizer was created.
	 */
	private long time = System.currentTimeMillis();


	/**
	 * Parses the markup and follows each layout element that is a direct child of a top-level zml
	 * element. It returns the separate root Document created here, not the parsed one.
	 */
	public Document getOptimizedLayoutZML(String layoutZML) throws MarkUpException, XPathExpressionException {

		Document zmlDocument = stringToDocument(layoutZML);
		// The single-child checks further down compare DOM child counts, and those counts include
		// text nodes between elements.
		ZMLUtil.removeEmptyTextnode(zmlDocument);

		Document rootDom = stringToDocument("<zml id=\"root\"></zml>");

		NodeList list = zmlDocument.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {

			Node node = list.item(i);
			PageBuilderTags nodeType = PageBuilderTags.getTagType(node.getNodeName());
			if (PageBuilderTags.ZML_TAG.equals(nodeType)) {

				NodeList childNodes = node.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {

					Node childNode = childNodes.item(j);
					PageBuilderTags childTagType = PageBuilderTags.getTagType(childNode.getNodeName());
					switch (childTagType) {

						case LAYOUT_TAG: {

                            // Gives each layout element a fresh list, so entries from an earlier
                            // layout do not carry over.
                            externalDataComps = new ArrayList<>();

							getRowsNode(childNode, rootDom);
							break;
						}
						default:
							break;
					}
				}
			}
		}

		return rootDom;
	}

	/**
	 * Follows only the first row child of the layout and returns null when the layout has no row.
	 */
	private ZCPageComponent getRowsNode(Node layoutNode, Document rootDom) {

		NodeList nodeList = layoutNode.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);
			PageBuilderTags nodeType = PageBuilderTags.getTagType(node.getNodeName());
			switch (nodeType) {
				case ROW_TAG:
					return getComponentsNode(node, rootDom);
				default:
					break;
			}
		}

		return null;
	}

	/**
	 * For a row, recurses into its first column only. For a column, builds a component only when a
	 * panel is the column's single child node. Any other shape returns null.
	 */
	private ZCPageComponent getComponentsNode(Node rowNode, Document rootDom) {

		PageBuilderTags rowChildTagType = PageBuilderTags.getTagType(rowNode.getNodeName());
		switch (rowChildTagType) {

			case ROW_TAG:
				NodeList columnNodeList = rowNode.getChildNodes();
				for (int h = 0; h < columnNodeList.getLength(); h++) {

					Node columnNode = columnNodeList.item(h);
					PageBuilderTags columnTag = PageBuilderTags.getTagType(columnNode.getNodeName());
					if (columnTag.equals(PageBuilderTags.COLUMN_TAG)) {

						return getComponentsNode(columnNode, rootDom);

					} 
				}
				break;

			case COLUMN_TAG:
				NodeList panelNodeList = rowNode.getChildNodes();


				for (int c = 0; c < panelNodeList.getLength(); c++) {
					Node panelNode = panelNodeList.item(c);
					PageBuilderTags panelTag = PageBuilderTags.getTagType(panelNode.getNodeName());
					if (panelTag.equals(PageBuilderTags.PANEL_TAG)) {

						// A column holding a panel plus any other node gives no match here, so the
						// loop runs on and the method ends with null.
						if (panelNodeList.getLength() == 1)
							return getComponentToBeAdded(panelNode, rootDom, new ArrayList<Node>());

					} 
				}
				break;

			default:
				break;
		}

		return null;
	}

	/**
	 * Returns null for any tag not listed, and callers skip null results.
	 */
	private ZCPageComponent getComponentToBeAdded(Node node, Document rootDom, List<Node> rowSpanTopNodes) {

		ZCPageComponent compToReturn = null;
		PageBuilderTags nodeType = PageBuilderTags.getTagType(node.getNodeName());
		switch (nodeType) {
			case PANEL_COLUMN_TAG:
			case COLUMN_TAG:
				compToReturn = getIndividualColumnLayoutObject(node, rootDom, rowSpanTopNodes);
				break;
			case PANEL_ROW_TAG:
			case ROW_TAG:
				compToReturn = getIndividualRowLayoutObject(node, rootDom, rowSpanTopNodes);
				break;
			case PANEL_TAG:
				compToReturn = getPanelLayoutObject(node, rootDom, rowSpanTopNodes);
				break;
			case TEXT_TAG:
				compToReturn = getTextObject(node);
				break;
			case IMAGE_TAG:
				compToReturn = getImageObject(node);
				break;
			default:
				break;
		}

		return compToReturn;
	}

	/**
	 * Builds the hierarchy text through the two-argument overload and logs it at info level.
	 */
	private void printView(ZCPageComponent rootView) {

		StringBuilder b = new StringBuilder();
		printView(rootView, b);
		Log.i("ZML - Optimized view hirarchy --> ", b.toString());
	}

	private void printView(ZCPageComponent viewObj, StringBuilder b) {

	}

  


	/**
	 * Builds a panel for record listing and always returns a linear layout flagged as the root
	 * view. A non-layout result is wrapped in a new layout.
	 */
	public ZCPageLinearLayout getPanelLayoutObjectForRecordListing(Node node){
		logLargeString(ZMLUtil.getStringFromNode(node));
		// No document or node list is available here, so null is passed for both. The builder
		// methods in this class only hand them on.
		ZCPageComponent component = getPanelLayoutObject(node,null, null);
		if(component instanceof ZCPageLinearLayout){
			ZCPageLinearLayout panelLayout = (ZCPageLinearLayout) component;
			panelLayout.setRootView(true);
			return panelLayout;
		}else{
			ZCPageLinearLayout panelLayout = new ZCPageLinearLayout();
			panelLayout.setRootView(true);
			panelLayout.addPageComponent(component);
			return panelLayout;
		}
	}
	/**
	 * Returns the only child's component unwrapped when the panel has exactly one child node.
	 * Otherwise it collects every non-null child component into a new linear layout, and it
	 * returns null when no child yields one.
	 */
	private ZCPageComponent getPanelLayoutObject(Node node, Document document, List<Node> pageNodes) {

		NodeList nodeList = node.getChildNodes();
		ZCPageLinearLayout returnLayoutObj = null;
		for(int i=0; i < nodeList.getLength(); i++){

			ZCPageComponent childLayout  = getComponentToBeAdded(nodeList.item(i), document, pageNodes);
			if(childLayout != null){

				// The check counts DOM nodes, not built components. A panel with one text and one
				// unknown tag still gets a wrapper that holds only the text.
				if(nodeList.getLength() == 1){
					return childLayout;
				}

				if(returnLayoutObj == null){
					returnLayoutObj = new ZCPageLinearLayout();
				}

				returnLayoutObj.addPageComponent(childLayout);
			}
		}
		return returnLayoutObj;
	}



	/**
	 * Method used to get the ZCPageLayout object of alone column which means the column alone without any siblings
	 * 
	 * @param columnNode node to get the ZCPageLayoutObject from.
	 * @return ZCPageLayout Object of the column.
	 */
	private ZCPageComponent getIndividualColumnLayoutObject(Node columnNode, Document document, List<Node> pageNodes) {

		ZCPageComponent returnViewCompObj = null;
		ZCPageLinearLayout columnLayout = null;
		NodeList columnChildnodes = columnNode.getChildNodes();
		ZCPageComponent columnChildView;

		// A column with a single child returns that child itself; images are wrapped in an image container layout.
		if(columnChildnodes.getLength() == 0){
			// An empty column still yields a vertical layout. Passing false hands the column node
			// to the two-argument overload instead of the attribute loop below.
			ZCPageLinearLayout emptyColumnLayout = new ZCPageLinearLayout();
			returnViewCompObj = emptyColumnLayout;
			emptyColumnLayout.setOrientation(LinearLayout.VERTICAL);
			getComponentWithProperties(returnViewCompObj, columnNode, false);
		}else{
			for(int i=0; i < columnChildnodes.getLength(); i++){
				Node childNode = columnChildnodes.item(i);
				columnChildView = getComponentToBeAdded(childNode, document, pageNodes);

				if(columnChildView != null){

					if(columnChildView instanceof ZCPageImage){

						ZCPageLinearLayout imageWrapperNode = new ZCPageLinearLayout();
						imageWrapperNode.setImageContainer(true);
						imageWrapperNode.addPageComponent(columnChildView);
						imageWrapperNode.setOrientation(LinearLayout.VERTICAL);

						// In a multi-child column the image wrapper takes the column's attributes
						// itself. In a single-child column the wrapper becomes the returned object
						// and gets them at the last-child step below.
						if(columnChildnodes.getLength() > 1)
							getComponentWithProperties(imageWrapperNode, columnNode, true);

						columnChildView = imageWrapperNode;
					}

					// More than one child node means a vertical layout is created lazily on the
					// first built child, and every later built child is appended in document
					// order.
					if(columnChildnodes.getLength() > 1){
						if(columnLayout == null){
							columnLayout = new ZCPageLinearLayout();
							returnViewCompObj = columnLayout;
							columnLayout.setOrientation(LinearLayout.VERTICAL);
						}
						columnLayout.addPageComponent(columnChildView);
					}else{
						returnViewCompObj = columnChildView;
					}

					// Column attributes are applied once, after the last child node. If that last
					// node builds no component, this step is skipped for the column.
					if(i == columnChildnodes.getLength() - 1){
						getComponentWithProperties(returnViewCompObj, columnNode, true);	
					}
				}
			}
		}

		return returnViewCompObj;
	}


	/**
	 * Row counterpart of the column builder. It returns the only child component directly, or
	 * gathers children into a horizontal layout, and applies the row's attributes after the last
	 * child.
	 */
	private ZCPageComponent getIndividualRowLayoutObject(Node rowNode, Document document, List<Node> pageNodes) {

		ZCPageComponent returnViewCompObj = null;
		ZCPageLinearLayout rowLayout = null;
		NodeList rowChildnodes = rowNode.getChildNodes();
		ZCPageComponent rowChild;

		for(int j=0; j < rowChildnodes.getLength(); j++){
			Node childNode = rowChildnodes.item(j);

			rowChild = getComponentToBeAdded(childNode, document, pageNodes);	

			if(rowChild != null){

				if(rowChildnodes.getLength() > 1){
					if(rowLayout == null){
						rowLayout = new ZCPageLinearLayout();
						returnViewCompObj = rowLayout;
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					}
					rowLayout.addPageComponent(rowChild);
				}else{
					returnViewCompObj = rowChild;
				}


				// As with columns, row attributes are applied only when the last child node
				// produced a component.
				if(j == rowChildnodes.getLength() - 1){
					getComponentWithProperties(returnViewCompObj, rowNode, true);	
				}

			}
		}

		return returnViewCompObj;
	}


	/**
	 * With setProperties false it delegates to the two-argument overload. Otherwise it reads the
	 * node's attributes into locals, and only panel-column and panel-row tags copy sizes and
	 * spacing onto the component. The background-image expression and the page action apply to
	 * every tag.
	 */
	private ZCPageComponent getComponentWithProperties(ZCPageComponent returnViewCompObj, Node node, boolean setProperties) {

		if(!setProperties){
			return getComponentWithProperties(returnViewCompObj, node);
		}

		PageBuilderTags elementType = PageBuilderTags.getTagType(node.getNodeName());
		NamedNodeMap columnAttrList = node.getAttributes();
		// Padding, alignment and size values start empty or zero, so attributes that are absent
		// leave the later checks inactive.
		Rect padding = new Rect(0,0,0,0);
		Rect margin = new Rect(0,0,0,0);
		String vAlignVal = "";
		String hAlignVal = "";
		String width = "";
		String height = "";
		int viewMargin = 0;
		int viewPadding = 0;
		String[] borderColors = new String[]{"","","",""}; 

		for(int m=0; m < columnAttrList.getLength(); m++) {

			Node attribute = columnAttrList.item(m);
			String attName = attribute.getNodeName();
			String attValue = attribute.getNodeValue();
			PageBuilderAttributes currentNodeType = PageBuilderAttributes.getTagType(attName);

			// Each attribute name is mapped to an enum constant, and names without a matching case
			// fall to default and are ignored.
			switch (currentNodeType) {

			case MARGIN_LEFT_ATTRIBUTE:
				margin.left = getDPValue(attValue);
				break;

			case MARGIN_TOP_ATTRIBUTE:
				margin.top = getDPValue(attValue);
				break;

			case MARGIN_RIGHT_ATTRIBUTE:
				margin.right = getDPValue(attValue);
				break;

			case MARGIN_BOTTOM_ATTRIBUTE:
				margin.bottom = getDPValue(attValue);
				break;

			case VERTICAL_ALIGN_ATTRIBUTE:
				if(!attValue.equals(""))
					vAlignVal = attValue;
				break;
			case HORIZONTAL_ALIGN_ATTRIBUTE:
				if(!attValue.equals(""))
					hAlignVal = attValue;
				break;
			case WIDTH_ATTRIBUTE:
				width = attValue;
				break;
			case HEIGHT_ATTRIBUTE:
				height = attValue;
				break;

			case PADDING_LEFT_ATTRIBUTE:
				padding.left = getDPValue(attValue);
				break;

			case PADDING_TOP_ATTRIBUTE:
				padding.top = getDPValue(attValue);
				break;

			case PADDING_RIGHT_ATTRIBUTE:
				padding.right = getDPValue(attValue);
				break;

			case PADDING_BOTTOM_ATTRIBUTE:
				padding.bottom = getDPValue(attValue);
				break;

			case BG_IMAGE_ATTRIBUTE : {

				// Expression can also be given for bg image url. Checking this.
				if(attValue.contains("${")){
					returnViewCompObj.setFieldValues(attValue);
				}

				if(isValidURL(attValue)){
					Bitmap bgImage = (Bitmap) getBitmapForImageView(attValue);
				}
				break;
			}

			case PADDING_ATTRIBUTE:
				viewPadding = getDPValue(attValue);
				break;

			case MARGIN_ATTRIBUTE:
				viewMargin = getDPValue(attValue);
				break;

			case BORDER_ATTRIBUTE:
				break;
			case BORDER_LEFT_ATTRIBUTE:
				if(returnViewCompObj instanceof ZCPageColumn){	
					borderColors[0] = attValue;
				}
				break;

			case BORDER_TOP_ATTRIBUTE:
				if(returnViewCompObj instanceof ZCPageColumn){		
					borderColors[1] = attValue;
				}
				break;

			case BORDER_RIGHT_ATTRIBUTE:
				if(returnViewCompObj instanceof ZCPageColumn){		
					borderColors[2] = attValue;
				}
				break;

			case BORDER_BOTTOM_ATTRIBUTE:
				if(returnViewCompObj instanceof ZCPageColumn){		
					borderColors[3] = attValue;
				}
				break;

			case BORDER_WIDTH_ATTRIBUTE:
				break;
			case ACTION_TYPE_ATTRIBUTE : {

				// An empty value or "none" leaves the component without an action. The break
				// inside the if exits the switch, not the loop.
				if(!attValue.isEmpty()){
					if(attValue.equals("none")){
						break;
					}

					// The action is built from the whole attribute list, so related attributes on
					// the same node can feed it, and it is tied back to this component's ID.
					ZCPageAction pageAction = getActionForComponent(columnAttrList, attValue);
					pageAction.setAssociatedCompoenentID(returnViewCompObj.getComponentID());
					returnViewCompObj.setPageAction(pageAction);
				}
				break;
			}
			default:
				break;
			}
		}

		// Panel columns fold the component's own margins into padding and then clear the margins.
		// For example, a component margin-left of 4 plus a padding-left value of 8 gives
		// padding-left 12 and margin-left 0.
		if(elementType.equals(PageBuilderTags.PANEL_COLUMN_TAG)){
			returnViewCompObj.setPadding(returnViewCompObj.getMargin() + viewPadding);
			returnViewCompObj.setPaddingLeft(returnViewCompObj.getMarginLeft() + padding.left);
			returnViewCompObj.setPaddingRight(returnViewCompObj.getMarginRight() + padding.right);
			returnViewCompObj.setPaddingTop(returnViewCompObj.getMarginTop() + padding.top);
			returnViewCompObj.setPaddingBottom(returnViewCompObj.getMarginBelow() + padding.bottom);
			returnViewCompObj.setMargin(0);
			returnViewCompObj.setMargins(0, 0, 0, 0);

			if(!vAlignVal.isEmpty())
				returnViewCompObj.setVAlignment(vAlignVal);


			if(!hAlignVal.isEmpty())
				returnViewCompObj.setHAlignment(hAlignVal);

			// Width and height from the column are used only when the component has none of its
			// own, so a child's explicit size wins.
			if(returnViewCompObj.getWidth().isEmpty())
				returnViewCompObj.setWidth(width);

			if(returnViewCompObj.getHeight().isEmpty())
				returnViewCompObj.setHeight(height);

		}

		// Panel rows take only the height, and they replace any height the component already has.
		if(elementType.equals(PageBuilderTags.PANEL_ROW_TAG) && !height.isEmpty()){
			returnViewCompObj.setHeight(height);
		}

		return returnViewCompObj;
	}

	////////////////////////////////////////////ZML RENDERING CODE AS VIEWS ////////////////////////////////////////// 

	public View getPanelView(ZCPageLinearLayout panelObject, boolean parsingRecords) {

		// These flags and the reset list must be in place before the build, since view creation
		// reads the flags and appends to fieldTags.
		this.isRecordParsing = parsingRecords;
		this.isRecordListing = panelObject.isRecordListing();
		fieldTags = new ArrayList<>();

		View panelObjView = buildOptimizedUI(panelObject);



		// Joins the collected tags with a fixed separator and stores the result on the root view,
		// so later code can find each tagged child view.
		if(isRecordParsing && fieldTags.size() > 0){

			String combined = TextUtils.join("--zmlparser--", fieldTags);
			panelObjView.setTag(R.id.field_names_list_tag, combined);
			panelObjView.setBackgroundColor(Color.WHITE);
		}

		return panelObjView;
	}

	/**
	 * Builds the view for the layout and then its children in order. A null layout yields an empty
	 * linear layout.
	 */
	private View buildOptimizedUI( ZCPageLinearLayout panelLayoutObj) {

		View view = null;
		if(panelLayoutObj == null){
			view = new CustomLinearLayout(act);
		}else{
			view = getViewFromObject(panelLayoutObj, null);
			List<ZCPageComponent> pageComponents = panelLayoutObj.getPageComponents();
			for (ZCPageComponent zcPageComponent : pageComponents) {

				View childView;
				// Nested layouts recurse with no parent object, so the parent-orientation gravity
				// step in getViewWithParams does not run for them.
				if(zcPageComponent instanceof ZCPageLinearLayout){
					childView = buildOptimizedUI((ZCPageLinearLayout) zcPageComponent);
				}else{
					childView = getViewFromObject(zcPageComponent, panelLayoutObj);
				}
				// getViewFromObject returns null for component types other than layout, text and
				// image, and those children are skipped. The cast holds because layouts always
				// become CustomLinearLayout here.
				if(childView != null)
					((CustomLinearLayout) view).addView(childView);
			}
		}

		return view;
	}


	/**
	 * Tags a view only when its field values contain an expression marker. It stores the
	 * HTML-stripped text, and during record parsing it also gives the view a unique tag that is
	 * added to fieldTags.
	 */
	private void addFieldNameTagToLayout(View view, ZCPageComponent zcPageComponent) {

		if(view != null){
			String fieldNames = zcPageComponent.getFieldValues();
			if(fieldNames != null && fieldNames.contains("${")){
				view.setTag(R.id.field_names_tag, Html.fromHtml(fieldNames).toString());
				if(isRecordParsing){
					// The nanosecond clock reading becomes the view's plain tag and the lookup key
					// recorded on the root view.
					long tag = System.nanoTime();
					String fieldTag = String.valueOf(tag);
					view.setTag(fieldTag);
					fieldTags.add(fieldTag);
				}
			}
		}
	}


	/**
	 * Creates the view for one component, applying its parameters relative to the given parent. It
	 * returns null for any other component type.
	 */
	private View getViewFromObject(ZCPageComponent zcPageComponent, ZCPageComponent parentObj) {

		View view = null;
		if(zcPageComponent instanceof ZCPageLinearLayout)	{

			ZCPageLinearLayout panelLayoutObj = (ZCPageLinearLayout) zcPageComponent;
			view = new CustomLinearLayout(act);
			((CustomLinearLayout) view).setOrientation(panelLayoutObj.getOrientation());

			// Root layouts get plain ViewGroup params, so percentage weights and margins do not
			// apply to them. Image containers wrap their width, while other layouts match the
			// parent's width.
			getViewWithParams(zcPageComponent, panelLayoutObj.isRootView() ?  new ViewGroup.LayoutParams(panelLayoutObj.isImageContainer() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(panelLayoutObj.isImageContainer() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), view, parentObj);

			if(view != null)
				addFieldNameTagToLayout(view,zcPageComponent );

		}else if(zcPageComponent instanceof ZCPageText){

			TextView textView = new CustomTextView(act);
			((CustomTextView) textView).setIncludeFontPadding(false);
			view = textView;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// Base text properties are set before getViewWithParams, so the record-parsing size
			// and color there override them.
			setTextViewProperties(zcPageComponent, (TextView) view);

			view = getViewWithParams(zcPageComponent, params, view, parentObj);

			view.setTag(R.id.width_tag, 0);

			if(isFromPrint)
				textView.setMaxWidth(printPageWidth);

		}else if(zcPageComponent instanceof ZCPageImage){

			ZCPageImage imageObj = (ZCPageImage) zcPageComponent;
			String imageType = imageObj.getImageType();
			// Icons are drawn as a text glyph. The value is prefixed with "&#x" and passed through
			// Html.fromHtml as a hexadecimal character reference, and the flagged overload is used
			// from API 24 on.
			if(imageType.equals("icon")){

				view = new CustomTextView(act);
				getViewWithParams(zcPageComponent,new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), view, parentObj);
				boolean colorSolid = imageObj.isSolid();
				((CustomTextView) view).setTypeface(pageBuilderHelper.getTypefaceForPageComponent(colorSolid, act));
				((CustomTextView) view).setTextSize(FontSizeMappingEnum.getIconSize(FontSizeMappingEnum.getFontSizeype(imageObj.getImageSize())));
				String s = "";
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					s =  Html.fromHtml("&#x" + imageObj.getValue(), Html.FROM_HTML_MODE_LEGACY).toString();
				}else{
					s =  Html.fromHtml("&#x" + imageObj.getValue()).toString();
				}
				
				((CustomTextView) view).setTextColor(getColorValueToSet(imageObj.getTxtColor()));
				((CustomTextView) view).setText(s);

			}else{

				view = new CustomImageView(act);
				((CustomImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
				getViewWithParams(zcPageComponent,new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), view, parentObj);

				// Only a ready Bitmap is displayed, and any other value leaves the image view
				// empty.
				if(imageObj.getValue() != null && imageObj.getValue() instanceof Bitmap)
					((CustomImageView)view).setImageBitmap((Bitmap)imageObj.getValue());

			}

			if(view!=null){
				addFieldNameTagToLayout(view, imageObj);
				view.setTag(R.id.width_tag, 0);
			}

		}

		return view;
	}



	/**
	 * Turns the component's string and int properties into a view ID, padding, layout size,
	 * margins, gravity and text styling on the given view and params. It sets the params last and
	 * returns the same view.
	 */
	private  View getViewWithParams(ZCPageComponent returnViewCompObj, ViewGroup.LayoutParams defaultLayoutParams, View view, ZCPageComponent parentObj) {

		// The string ID is also kept as a tag, because the integer from getIntegerValueForID
		// cannot be turned back into it.
		if(!returnViewCompObj.getComponentID().isEmpty()){
			view.setId(getIntegerValueForID(returnViewCompObj.getComponentID()));
			view.setTag(R.id.id_tag, returnViewCompObj.getComponentID());
		}


		if(!returnViewCompObj.getWidth().isEmpty()){
			String widthStr = returnViewCompObj.getWidth();
			int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			// A percentage becomes a weight with zero width. For example, "50%" loses its last
			// character to give 50 times 0.01, which is weight 0.5. This applies only to
			// LinearLayout params, so root views ignore percentages.
			if(widthStr.contains("%")){

				float fl = Float.parseFloat(widthStr.substring(0, widthStr.length() - 1)) * 0.01f;
				if(defaultLayoutParams instanceof LinearLayout.LayoutParams){
					((LinearLayout.LayoutParams) defaultLayoutParams).weight = fl;
					defaultLayoutParams.width = 0;
				}
			}else{
				if(!widthStr.isEmpty()){

					if(widthStr.equals("auto")){
						defaultLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else if(widthStr.equals("fill")){
						defaultLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					}else{
						viewWidth = getDPValue(widthStr);
						defaultLayoutParams.width = viewWidth;
					}
				}

			}
		}

		if(!returnViewCompObj.getHeight().isEmpty()){
			String heightStr = returnViewCompObj.getHeight();
			if(!heightStr.isEmpty()){
				if(heightStr.equals("auto")){
					defaultLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else if(heightStr.equals("fill")){
					defaultLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}else{
					int viewHeight = getDPValue(heightStr);
					defaultLayoutParams.height = viewHeight;
				}
			}
		}

		Rect rect = new Rect(0,0,0,0);
		// Offsetting an all-zero Rect by (v, v) sets all four sides to v. Non-zero per-side values
		// then override it, so padding 10 with padding-left 4 gives (4, 10, 10, 10).
		if(returnViewCompObj.getPadding() != 0){
			int value = returnViewCompObj.getPadding();
			rect.offset(value, value);
		}

		if(returnViewCompObj.getPaddingLeft() != 0){
			int value = returnViewCompObj.getPaddingLeft();
			rect.left = value;
		}


		if(returnViewCompObj.getPaddingRight() != 0){
			int value = returnViewCompObj.getPaddingRight();
			rect.right = value;
		}

		if(returnViewCompObj.getPaddingTop() != 0){
			int value = returnViewCompObj.getPaddingTop();
			rect.top = value;
		}

		if(returnViewCompObj.getPaddingBottom() != 0){
			int value = returnViewCompObj.getPaddingBottom();
			rect.bottom = value;
		}

		// Margins follow the same rule as padding: the overall value first, then any non-zero
		// side.
		Rect marginRect = new Rect(0,0,0,0);
		if(returnViewCompObj.getMargin() != 0){
			int value = returnViewCompObj.getMargin();
			marginRect.offset(value, value);
		}

		if(returnViewCompObj.getMarginLeft() != 0){
			int value = returnViewCompObj.getMarginLeft();
			marginRect.left = value;
		}

		if(returnViewCompObj.getMarginTop() != 0){
			int value = returnViewCompObj.getMarginTop();
			marginRect.top = value;
		}


		if(returnViewCompObj.getMarginRight() != 0){
			int value = returnViewCompObj.getMarginRight();
			marginRect.right = value;
		}

		if(returnViewCompObj.getMarginBelow() != 0){
			int value = returnViewCompObj.getMarginBelow();
			marginRect.bottom = value;
		}

		// Text size and color overrides apply only while record parsing.
		if (returnViewCompObj.getCompType() == ZCPageComponent.TEXT &&  isRecordParsing){
			ZCPageText pageComp = (ZCPageText) returnViewCompObj;
			if(!pageComp.getTxtSize().isEmpty()){
				int fontValue = getTextSizeFromFontString(pageComp.getTxtSize());
				((CustomTextView)view).setTextSize(fontValue);
			}
		}

		if (returnViewCompObj.getCompType() == ZCPageComponent.TEXT &&  isRecordParsing){
			ZCPageText pageComp = (ZCPageText) returnViewCompObj;
			if(!pageComp.getTxtColor().isEmpty()){
				((CustomTextView)view).setTextColor(getColorValueToSet(pageComp.getTxtColor()));
			}
		}

		if (returnViewCompObj.getCompType() == ZCPageComponent.TEXT){
			ZCPageText pageComp = (ZCPageText) returnViewCompObj;
			if(!pageComp.getTxtAlignment().isEmpty()){
				String alignment = pageComp.getTxtAlignment();
				if(alignment.equals("center"))
					((TextView)view).setGravity(Gravity.CENTER);
				else if(alignment.equals("left"))
					((TextView)view).setGravity(Gravity.LEFT);
				else if(alignment.equals("right"))
					((TextView)view).setGravity(Gravity.RIGHT);
			}
		}

		if(!returnViewCompObj.getCornerRadius().isEmpty()){
			String radStr = returnViewCompObj.getCornerRadius();
			if(view instanceof CustomRelativeLayout)
				((CustomRelativeLayout)view).setCornerRadius(getDPValue(radStr));
			else if(view instanceof CustomImageView)
				((CustomImageView)view).setCornerRadius(getDPValue(radStr));
			else if(view instanceof CustomTextView)
				((CustomTextView)view).setCornerRadius(getDPValue(radStr));
			else if(view instanceof CustomLinearLayout)
				((CustomLinearLayout)view).setCornerRadius(getDPValue(radStr));
			else if(view instanceof CustomFrameLayout)
				((CustomFrameLayout)view).setCornerRadius(getDPValue(radStr));
		}


		if(!returnViewCompObj.getBgColor().isEmpty()){
			String bgColor = returnViewCompObj.getBgColor();
			view.setBackgroundColor(getColorValueToSet(bgColor));
		}


		if(!returnViewCompObj.getMinHeight().isEmpty()){
			String minHeight = returnViewCompObj.getMinHeight();
			view.setMinimumHeight(getDPValue(minHeight));
		}


		// A typeface from the text style is applied to buttons always, and to texts only while
		// record parsing.
		if((returnViewCompObj.getCompType() == ZCPageComponent.TEXT && isRecordParsing) || returnViewCompObj.getCompType() == ZCPageComponent.BUTTON){

			Typeface typeFace = null;
			if(returnViewCompObj.getCompType() == ZCPageComponent.BUTTON){
				ZCPageButton pageButton = (ZCPageButton) returnViewCompObj;
				typeFace = TypefaceManager.getInstance().getTypeface(act, pageButton.getTextStyle());
				((Button)view).setTypeface(typeFace);
			}else if(returnViewCompObj.getCompType() == ZCPageComponent.TEXT){
				ZCPageText pageText = (ZCPageText) returnViewCompObj;
				typeFace = TypefaceManager.getInstance().getTypeface(act, pageText.getTextStyle());
				((TextView)view).setTypeface(typeFace);
			}
		}

		if(returnViewCompObj.getCompType() == ZCPageComponent.TEXT){
			ZCPageText zcPageText = (ZCPageText) returnViewCompObj;
			// A line limit with end ellipsis applies outside record parsing, or when rendering a
			// record listing.
			if(!zcPageText.getNumOfLines().isEmpty() && (!isRecordParsing || isRecordListing)){
				int lines = Integer.parseInt(zcPageText.getNumOfLines());
				((TextView)view).setMaxLines(lines);
				((TextView)view).setEllipsize(TextUtils.TruncateAt.END);
			}
		}

		if(view != null){

			view.setPadding(rect.left,rect.top, rect.right, rect.bottom);
			// Margins and gravity need LinearLayout params, which only non-root views get.
			if(defaultLayoutParams instanceof LinearLayout.LayoutParams){
				((LinearLayout.LayoutParams) defaultLayoutParams).setMargins(marginRect.left, marginRect.top, marginRect.right, marginRect.bottom);

				if(parentObj instanceof ZCPageLinearLayout){
					// In a vertical parent the horizontal alignment sets the child's gravity, and
					// otherwise the vertical alignment does. Images are excluded because their
					// alignment is handled by their container layout.
					if(((ZCPageLinearLayout)parentObj).getOrientation() == LinearLayout.VERTICAL && !(returnViewCompObj instanceof ZCPageImage)){
						String hAlignment = returnViewCompObj.getHAlignment();
						if(hAlignment.equals("center"))
							((LinearLayout.LayoutParams) defaultLayoutParams).gravity = Gravity.CENTER;
						else if(hAlignment.equals("left"))
							((LinearLayout.LayoutParams) defaultLayoutParams).gravity = Gravity.LEFT;
						else if(hAlignment.equals("right"))
							((LinearLayout.LayoutParams) defaultLayoutParams).gravity = Gravity.RIGHT;
					}else if(!(returnViewCompObj instanceof ZCPageImage)){
						String vAlignment = returnViewCompObj.getVAlignment();
						if(vAlignment.equals("top"))
							((LinearLayout.LayoutParams) defaultLayoutParams).gravity =  Gravity.TOP;
						else if(vAlignment.equals("bottom"))
							((LinearLayout.LayoutParams) defaultLayoutParams).gravity =  Gravity.BOTTOM;
						else if(vAlignment.equals("middle"))
							((LinearLayout.LayoutParams) defaultLayoutParams).gravity =  Gravity.CENTER;
					}
				}
			}

			// Image containers align their own content on both axes, which is how a wrapped image
			// gets positioned.
			if(returnViewCompObj instanceof ZCPageLinearLayout && ((ZCPageLinearLayout) returnViewCompObj).isImageContainer()){

				String hAlignment = returnViewCompObj.getHAlignment();

				setAlignmentForLinearLayout(hAlignment, (LinearLayout) view);
				setAlignmentForLinearLayout(returnViewCompObj.getVAlignment(), (LinearLayout) view);
			}

			// Params are attached last, after all width, weight, margin and gravity changes have
			// been made to them.
			view.setLayoutParams(defaultLayoutParams);
		}
		return view;
	}

}
