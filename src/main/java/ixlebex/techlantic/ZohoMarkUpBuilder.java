/*
 * Turns an XML layout string into an Android view tree at runtime: buildUI parses the string into
 * a DOM, keeps the head element and walks the body, and getViewToBeAdded sends each element to a
 * builder that creates the widget, applies its attributes through getViewWithAttributeParams and
 * recurses into its children. Gestures declared under head/actions are matched to views through
 * their id attribute and turned into ZCAction objects, which click, long-press and swipe listeners
 * hand to MobileUtil. List views take their rows from JSON embedded in a list data element and
 * wrap them in a ZCReport. The activity and the bitmap cache are static and shared by every
 * instance, so setActivity must run before a layout is built.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance holds the parse state of a layout: the DOM, the head node, the path of the element
 * being built and the list data map. Each call to buildUI overwrites that state, so builders that
 * run later read whatever the latest call left behind.
 */
@SuppressLint("NewApi")
public class ZohoMarkUpBuilder implements Serializable {

	/**
	 * Chooses which LayoutParams subclass a child receives: LINEAR_LAYOUT_PARAM gives
	 * LinearLayout.LayoutParams and RELATIVE_LAYOUT_PARAM gives RelativeLayout.LayoutParams, which
	 * a RelativeLayout parent needs for its positioning rules. getViewWithAttributeParams casts
	 * the params on the strength of this value, so the two have to agree.
	 */
	static final int LINEAR_LAYOUT_PARAM = 0;
	static final int RELATIVE_LAYOUT_PARAM = 1;
	/**
	 * Bitmap cache keyed by URL, shared through the static field; buildUI replaces it with a new
	 * cache on every call, and downloadBitmap and the cache accessors throw NullPointerException
	 * if they are used before the first buildUI.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	public static HashMap<String, View> views = new HashMap<String, View>();
	/**
	 * Vertical container built from the body element; it stays null when the document has no body,
	 * which makes buildUI throw its XML error exception.
	 */
	private CustomLinearLayout rootContainer;
	/**
	 * Host fragment, assigned only by buildUI(Fragment); embed tags cast it to PageFragment and
	 * use its child fragment manager, segments use that manager too, and pull-to-refresh reloads
	 * through it.
	 */
	private Fragment pageFragment;
	/**
	 * Page views of each view pager, keyed by the pager's generated view id; getFragments fills it
	 * and getPagerFragmentView reads it.
	 */
	HashMap<Integer, List<View>> pagersViewsLstMap = new HashMap<Integer, List<View>>();
	List<View> segmentsViewsLst = new ArrayList<View>();

	private Document document = null;
	/**
	 * Head element whose actions child lists the gestures; it is null until buildUI meets a head
	 * element, and while it is null no tap, long-press or swipe handlers are attached.
	 */
	Node headNode = null;
	/**
	 * Path of the element most recently entered by a builder, copied into the MarkUpException when
	 * building fails so the message points at the failing element.
	 */
	private String xPath = "";

	/**
	 * Replaced with an empty map each time a list view has list data, then passed on to the swipe
	 * menu handlers.
	 */
	private HashMap<Integer, HashMap<String, String>> dataMap = new HashMap<Integer, HashMap<String, String>>();
	/**
	 * Starts at -1; this class only stores the value through the accessors below.
	 */
	private int recordPosition = -1;
	/**
	 * Static, so the last activity passed to setActivity is used by every instance to create
	 * views, read the display density and show menus; views cannot be built before it is set.
	 */
	private static AppCompatActivity act;
	public void setActivity(AppCompatActivity activity){

		act = activity;
}


	/**
	 * Records the host fragment and returns an empty placeholder view. This is the only place
	 * pageFragment is assigned, so it has to be called before buildUI(String, boolean) when the
	 * layout uses embeds, segments or pull-to-refresh.
	 */
	public View buildUI(Fragment entireLayout) throws MarkUpException, Exception {

		this.pageFragment = entireLayout;
		return new View(pageFragment.getContext());
	}
	/**
	 * Holds the SwipeRefreshLayout wrapper once buildUI has wrapped the root; scroll listeners
	 * test it for null because they are attached while the tree is still being built, before the
	 * wrapper exists.
	 */
	View pullToRefreshView = null;
	/**
	 * Raised by a top-level vertical scroll view or list view whose pull-to-refresh attribute is
	 * true; buildUI reads it after the body is built to decide whether to wrap the root.
	 */
	boolean isPullToRefreshEnabled = false;
	/**
	 * When true, tap and long-press handlers take the report, record and position from
	 * customLayoutBuilderObjectMap instead of the tags of the tapped view.
	 */
	boolean isCustomLayoutParsing = false;
	/**
	 * Keyed by the R.id tag constants used for list rows; supplied through
	 * setCustomLayoutBuilderObjectMap.
	 */
	private HashMap<Integer, Object> customLayoutBuilderObjectMap = new HashMap<Integer, Object>();

	/**
	 * Parses the layout and returns its root view. Of the children of the xml element, head is
	 * stored and body becomes a match_parent vertical CustomLinearLayout filled through
	 * getViewToBeAdded with toplevel true. Children are handled in document order, so a head
	 * placed after the body is stored too late for the body's gesture lookups. A
	 * NullPointerException passes through unchanged; any other failure becomes a MarkUpException
	 * carrying the last path. With pull-to-refresh enabled the root comes back inside a
	 * SwipeRefreshLayout.
	 */
	public View buildUI(String layout,boolean isCustomLayourParsing) throws MarkUpException, Exception
	{
		this.isCustomLayoutParsing = isCustomLayourParsing;
		// Heap limit in kilobytes; a quarter of it becomes the cache size, so a 256 MB limit gives
		// 262144 KB and a 65536 KB cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 4;

		// sizeOf reports kilobytes so the limit and the entry sizes share one unit; because the
		// cache is rebuilt here, bitmaps cached by an earlier build are dropped.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};

		try
		{
			document = stringToDocument(layout);
			// Only a top-level node named xml is searched; a document whose root element has
			// another name produces no body and ends in the XML error exception below.
			NodeList nodes = document.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node nodeItem = nodes.item(i);
				if (nodeItem.getNodeName().equals("xml")) {
					NodeList childList = nodeItem.getChildNodes();
					for (int j = 0; j < childList.getLength(); j++) {
						Node childItem = childList.item(j);
						LayoutTagsType tagType = LayoutTagsType.getTagType(childItem.getNodeName());
						switch (tagType) {
							case HEAD_TAG :{
								headNode = childList.item(j);
								break;
							}
							case BODY_TAG :{
								rootContainer = new CustomLinearLayout(act);
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
								rootContainer.setLayoutParams(layoutParams);
								rootContainer.setOrientation(LinearLayout.VERTICAL);
								// With padding clipping off, shadows of elevated children can draw
								// into the root's padding.
								rootContainer.setClipToPadding(false);

								NamedNodeMap bodyAttrMap = childItem.getAttributes();

								if (bodyAttrMap.getNamedItem("device") != null) {
									bodyAttrMap.getNamedItem("device").getNodeValue();
								}
								if (bodyAttrMap.getNamedItem("orientation") != null) {
									bodyAttrMap.getNamedItem("orientation").getNodeValue();
								}

								NodeList bodyChildList = childItem.getChildNodes();
								for (int k = 0; k < bodyChildList.getLength(); k++) {
									Node curChildItem = bodyChildList.item(k);
									LayoutTagsType tagTyper = LayoutTagsType.getTagType(curChildItem.getNodeName());
									// Body children get linear params because the root is a
									// LinearLayout, and toplevel true lets a direct scroll view or
									// list child turn on pull-to-refresh; null results from the
									// dispatcher are skipped.
									View view = getViewToBeAdded(tagTyper, curChildItem,LINEAR_LAYOUT_PARAM, rootContainer,true);
									if (null != view) {
										rootContainer.addView(view);
									}
								}
								break;
							}
							default :
								break;
						}
					}
				}
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}
		if (rootContainer != null) {
			if(isPullToRefreshEnabled){
				// The wrapper holds the root as its only child; its refresh listener calls
				// reloadFragment only when the host fragment is a PageFragment.
				pullToRefreshView = new SwipeRefreshLayout(act);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				pullToRefreshView.setLayoutParams(layoutParams);
				((SwipeRefreshLayout) pullToRefreshView).setEnabled(true);
				((SwipeRefreshLayout) pullToRefreshView).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (pageFragment instanceof PageFragment)
							((PageFragment) pageFragment).reloadFragment((SwipeRefreshLayout) pullToRefreshView);
					}
				});
				((ViewGroup)pullToRefreshView).addView(rootContainer);
				return pullToRefreshView;
			}
			return rootContainer;
		} else {
			// Reached when the document held no body element.
			throw new MarkUpException("XML error.");
		}
	}


	/**
	 * Builds a CustomRelativeLayout: its own attributes use params matching the parent type, its
	 * children are built with RELATIVE_LAYOUT_PARAM so their rules land in
	 * RelativeLayout.LayoutParams, and the background pass runs last. Any failure is rethrown as a
	 * MarkUpException carrying this element's path.
	 */
	private View getRelativeLayoutToAdd(Node nodeItem, int layoutParamType, View parentView) throws MarkUpException {

		xPath = "/" + getXPath(document, nodeItem.getNodeName());

		CustomRelativeLayout view = new CustomRelativeLayout(act);
		view.setClipChildren(true);


		NamedNodeMap nmap = null;

		try {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams relativeLayoutParams = null;

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}
			nmap = nodeItem.getAttributes();
			// getViewWithAttributeParams returns the same view object it was given, so the cast
			// keeps the concrete type.
			view = (CustomRelativeLayout) getViewWithAttributeParams(nmap,view, layoutParams, layoutParamType, parentView);


			NodeList childList = nodeItem.getChildNodes();
			boolean elevationApplied = false;
			for (int i = 0; i < childList.getLength(); i++) {
				Node childItem = childList.item(i);
				View viewToBeAdded = null;
				viewToBeAdded = getViewToBeAdded(LayoutTagsType.getTagType(childItem.getNodeName()), childItem, RELATIVE_LAYOUT_PARAM, view, false);


				if (viewToBeAdded != null) {
					view.addView(viewToBeAdded);
					if (!elevationApplied) {
						if (ViewCompat.getElevation(viewToBeAdded) > 0) {
							elevationApplied = true;
						}
					}
				}

			}
			// One child with elevation above zero is enough; padding clipping is then turned off
			// so that child's shadow is not cut at the padding edge.
			if (elevationApplied) {
				view.setClipToPadding(false);
			}

			// Runs after the children are added and uses the params set during attribute
			// processing.
			View finalView = getFinalLinearLayoutWithBackgroundProcessing(view, nmap, view.getLayoutParams());
			return finalView;
		} catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}
	}

	/**
	 * Builds a ScrollView, or a HorizontalScrollView when orientation is horizontal; its children
	 * get linear params whatever the parent is. A top-level vertical scroll view with
	 * pull-to-refresh true turns on the refresh wrapper and toggles it on scroll, so a pull only
	 * refreshes while the content is at the top. Unlike the layout builders it skips the
	 * background pass.
	 */
	private View getScrollViewToAdd(Node nodeItem, int layoutParamType,
									String orientation, View parentView,boolean toplevel) throws MarkUpException {
		xPath = "/" + getXPath(document, nodeItem.getNodeName());
		try {
			NodeList childList = nodeItem.getChildNodes();
			ScrollView scrollView = new ScrollView(act);
			// checkScroll is the view that is configured and returned; the vertical ScrollView is
			// used only when orientation is not horizontal.
			final View checkScroll = orientation.equals("horizontal") ? new HorizontalScrollView(act) : scrollView;


			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams relativeLayoutParams = null;

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}
			final NamedNodeMap nmap = nodeItem.getAttributes();


			// Empty when the attribute is missing, so only the exact string true turns refresh on.
			final String pullToRefresh = nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.PULL_TO_REFRESH_ATTRIBUTE)) != null ? nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.PULL_TO_REFRESH_ATTRIBUTE)).getNodeValue() : "";

			if(orientation.equals("vertical") && toplevel && pullToRefresh.equals("true")) {
				isPullToRefreshEnabled = true;

				// Enables the refresh gesture at scrollY 0 and disables it once the content has
				// scrolled, so pulling down in the middle of the content scrolls instead of
				// refreshing.
				final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener(){
					@Override
					public void onScrollChanged() {

						if (pullToRefreshView != null) {
							if (checkScroll.getScrollY() == 0) {
								pullToRefreshView.setEnabled(true);
							} else {
								pullToRefreshView.setEnabled(false);
							}
						}
					}

				};

				// the observer is attached lazily and re-attached once the old one is no longer alive
				checkScroll.setOnTouchListener(new View.OnTouchListener() {
					private android.view.ViewTreeObserver observer;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(observer == null){
							observer = checkScroll.getViewTreeObserver();
							observer.addOnScrollChangedListener(onScrollChangedListener);									}
						else if(!observer.isAlive())
						{
							observer = checkScroll.getViewTreeObserver();
							// Removing before adding keeps the listener from being registered
							// twice on the new observer.
							observer.removeOnScrollChangedListener(onScrollChangedListener);
							observer.addOnScrollChangedListener(onScrollChangedListener);
						}
						// Returning false lets the scroll view itself still receive and handle the
						// touch.
						return false;
					}
				});

			}

			View view = getViewWithAttributeParams(nmap, checkScroll,
					layoutParams, layoutParamType, parentView);

			boolean elevationApplied = false;

			for (int i = 0; i < childList.getLength(); i++) {
				Node childItem = childList.item(i);
				View viewToBeAdded = null;
				// Children of a scroll view always get linear params, even inside a relative
				// parent.
				viewToBeAdded = getViewToBeAdded(LayoutTagsType.getTagType(childItem.getNodeName()), childItem, LINEAR_LAYOUT_PARAM, view, false);
				if (viewToBeAdded != null) {
					((ViewGroup) view).addView(viewToBeAdded);
					if (!elevationApplied) {
						if (ViewCompat.getElevation(viewToBeAdded) > 0)
							elevationApplied = true;
					}
				}
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}

	}

	/**
	 * Builds a CustomLinearLayout that is horizontal unless an orientation attribute says
	 * vertical, then adds its children with linear params and runs the background pass; failures
	 * become a MarkUpException with the element's path.
	 */
	private LinearLayout getLinearLayoutToAdd(Node nodeItem,
											  int layoutParamType, View parentView) throws MarkUpException {
		xPath = "/" + getXPath(document, nodeItem.getNodeName());

		CustomLinearLayout view = new CustomLinearLayout(act);
		view.setClipChildren(true);


		NamedNodeMap nmap = null;

		try {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			RelativeLayout.LayoutParams relativeLayoutParams = null;

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}

			// Set before the attributes are applied so an orientation attribute can override it.
			view.setOrientation(LinearLayout.HORIZONTAL);
			nmap = nodeItem.getAttributes();
			view = (CustomLinearLayout) getViewWithAttributeParams(nmap,view, layoutParams, layoutParamType, parentView);

			NodeList childList = nodeItem.getChildNodes();
			boolean elevationApplied = false;

			for (int i = 0; i < childList.getLength(); i++) {
				Node childItem = childList.item(i);
				View viewToBeAdded = null;
				viewToBeAdded = getViewToBeAdded(LayoutTagsType.getTagType(childItem.getNodeName()), childItem,
						LINEAR_LAYOUT_PARAM, view, false);

				if (viewToBeAdded != null) {
					view.addView(viewToBeAdded);
					if (!elevationApplied) {
						if (ViewCompat.getElevation(viewToBeAdded) > 0)
							elevationApplied = true;
					}
				}
			}
			if (elevationApplied) {
				view.setClipToPadding(false);
			}

			CustomLinearLayout finalView = (CustomLinearLayout) getFinalLinearLayoutWithBackgroundProcessing(view, nmap, view.getLayoutParams());
			return finalView;
		} catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}
	}

	/**
	 * Builds a SwipeMenuListView. Swipe gestures under head/actions whose for attribute equals
	 * this list's id are collected first; then, when a list data child exists, its JSON rows
	 * become ZCRecords in a new ZCReport, swipe menus are wired if gestures were found, and a list
	 * item child becomes the item template. Without list data the list keeps its attributes and
	 * tap gestures but gets no records, adapter or scroll listener.
	 */
	@SuppressWarnings("static-access")
	private View getListViewToAdd(Node nodeItem, int layoutParamType,View parentView,boolean toplevel) throws MarkUpException {

		xPath = "/" + getXPath(document, nodeItem.getNodeName());
		View view =  null;
		SwipeMenuListView listView = new SwipeMenuListView(act);

		LinearLayout.LayoutParams  linearLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup.LayoutParams layoutParams = linearLayoutParams;
		if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams = relativeLayoutParams;
		}

		final NamedNodeMap nmap = nodeItem.getAttributes();

		final String pullToRefresh = nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.PULL_TO_REFRESH_ATTRIBUTE)) != null ? nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.PULL_TO_REFRESH_ATTRIBUTE)).getNodeValue() : "";

		// Only a list built with toplevel true can turn on pull-to-refresh.
		if(toplevel && pullToRefresh.equals("true")){
			isPullToRefreshEnabled = true;
		}
		view = listView;
		((SwipeMenuListView) view).setDivider(null);

		view = getViewWithAttributeParams(nmap,  view, layoutParams, layoutParamType, parentView);


		NodeList childList = nodeItem.getChildNodes();
		// Fallback id, the current time in milliseconds, used when the element has no id
		// attribute.
		String id = "" + System.currentTimeMillis();

		if (nmap.getNamedItem("id") != null) {
			id = nmap.getNamedItem("id").getNodeValue();
		}

		List<Node> nodesList = new ArrayList<Node>();

		// Only left and right swipe gestures are gathered here; tap and long-press gestures on the
		// list are attached by getActionsForTheView during attribute processing.
		if (headNode != null) {
			NodeList headNodesList = headNode.getChildNodes();
			for (int headCnt = 0; headCnt < headNodesList.getLength(); headCnt++) {
				Node headChileditem = headNodesList.item(headCnt);
				if (headChileditem.getNodeName().equals("actions")) {
					NodeList headGestures = headChileditem.getChildNodes();
					for (int gestureCnt = 0; gestureCnt < headGestures.getLength(); gestureCnt++) {
						Node headGestureItem = headGestures.item(gestureCnt);
						GesturesTagType gesturesType = GesturesTagType.getGesturesType(headGestureItem.getNodeName());
						switch (gesturesType) {
						case ON_LEFT_SWIPE:
						case ON_RIGHT_SWIPE:

							if (id.equals(headGestureItem.getAttributes().getNamedItem("for").getNodeValue())) {
								nodesList.add(headGestureItem);
							}
							break;

						default:
							break;
						}
					}
				}
			}
		}
		boolean isListDataExists = false;
		Node listDataItem = null;
		// Only the first list data child is used.
		for (int i = 0; i < childList.getLength(); i++) {
			Node childItem = childList.item(i);
			if (childItem.getNodeName().equals(LayoutTagsType.getTagType(LayoutTagsType.LIST_DATA_TAG))) {
				listDataItem = childItem;
				isListDataExists = true;
				break;
			}
		}
		if (isListDataExists) {
			dataMap = new HashMap<Integer, HashMap<String, String>>();
			List<ZCRecord> dataLst = getDataForListView(id, listDataItem);
			// The report takes its owner and link name from the current component, so a current
			// component must be set before a list with data is built.
			ZCComponent comp = ZOHOCreator.getCurrentComponent();
			ZCReport zcReport = new ZCReport(comp.getAppOwner(),
					comp.getAppLinkName(), "view","","");
			zcReport.addRecords(dataLst);
			// Every record first gets a DO_NOTHING action for both swipe directions;
			// getSwipeMenuActionsForListView replaces these when swipe gestures exist.
			ZCRecordActionType recordActionType = ZCRecordActionType.DO_NOTHING;
			ArrayList<ZCAction> actionsLst = new ArrayList<>();
			ZCRecordAction recordAction = new ZCRecordAction(actionsLst);
			recordAction.setRecordActionType(recordActionType);

			for (int i = 0; i < dataLst.size(); i++) {
				ZCRecord zcRecord = dataLst.get(i);
				zcRecord.setOnLeftSwipeRecordAction(recordAction);
				zcRecord.setOnRightSwipeRecordAction(recordAction);
			}

			if (nodesList.size() > 0){
				view = getSwipeMenuActionsForListView(((SwipeMenuListView) view), nodesList,dataMap,zcReport);
			}

			((SwipeMenuListView) view).setZCView(zcReport);



			// listDataItem is reused here: if no list item child is found it still holds the list
			// data node, and the name check below then skips the template, adapter and click
			// listener.
			for (int i = 0; i < childList.getLength(); i++) {
				Node childItem = childList.item(i);
				if (childItem.getNodeName().equals(LayoutTagsType.getTagType(LayoutTagsType.LIST_ITEM_TAG))) {
					listDataItem = childItem;
					break;
				}

			}
			// The empty header is added only when the list has none yet, and header dividers are
			// turned off so it leaves no line above the first row.
			if (((ListView)view).getHeaderViewsCount() == 0) {
				((ListView)view).addHeaderView(new View(act));
				((ListView)view).setHeaderDividersEnabled(false);
			}
		if (listDataItem.getNodeName().equals(LayoutTagsType.getTagType(LayoutTagsType.LIST_ITEM_TAG))){
			getItemViewForListView(listDataItem);
			ArrayAdapter<String> adap = new ArrayAdapter<String>(act, -1);
			((SwipeMenuListView)view).setAdapter(adap);
			((SwipeMenuListView)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Log.d("DEBUG", "" + position);

				}
			});
		}

			((ListView)view).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


					// Refresh is switched off first and back on only when the first row is visible
					// with its top at 0; for example row 0 at top -12 keeps it off, and a list
					// with no children counts as offset 0.
					if (pullToRefreshView != null) {
						pullToRefreshView.setEnabled(false);
						if (firstVisibleItem == 0) {
							View v = view.getChildAt(0);
							int offset = (v == null) ? 0 : v.getTop();
							if (offset == 0) {
								pullToRefreshView.setEnabled(true);
							} else {
								pullToRefreshView.setEnabled(false);
							}
						}
					}

				}
			});
		}
		return view;
	}

	/**
	 * Builds a vertical match_parent, wrap_content LinearLayout from the element's children with
	 * linear params; list item templates, view pager pages and segments are built through it. A
	 * count attribute must parse as an integer, otherwise NumberFormatException escapes. Padding
	 * clipping is turned off when any child has elevation.
	 */
	public LinearLayout getItemViewForListView(Node nodeItem)
			throws MarkUpException {

		NamedNodeMap nmap = nodeItem.getAttributes();

		if (nmap.getNamedItem("count") != null) {
			Integer.parseInt(nmap.getNamedItem("count").getNodeValue());
		}
		LinearLayout view = new LinearLayout(act);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setOrientation(LinearLayout.VERTICAL);

		NodeList childList = nodeItem.getChildNodes();
		boolean elevationApplied = false;
		for (int i = 0; i < childList.getLength(); i++) {
			Node childItem = childList.item(i);
			LayoutTagsType tagType = LayoutTagsType.getTagType(childItem.getNodeName());
			View viewToBeAdded = getViewToBeAdded(tagType, childItem, LINEAR_LAYOUT_PARAM, view, false);
			if (viewToBeAdded != null) {
				view.addView(viewToBeAdded);
				if (!elevationApplied) {
					if (ViewCompat.getElevation(viewToBeAdded) > 0)
						elevationApplied = true;
				}
			}
		}
		if (elevationApplied) {
			view.setClipToPadding(false);
		}
		return view;
	}

	/**
	 * Builds a CustomTextView, applies its attributes and then the background pass, wrapping
	 * failures in a MarkUpException with the element's path.
	 */
	private View getTextViewToAdd(Node nodeItem, int layoutParamType,
			View parentView) throws MarkUpException {
		xPath = "/" + getXPath(document, nodeItem.getNodeName());

		CustomTextView view = new CustomTextView(act);
		NamedNodeMap nmap = null;

		try {

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams relativeLayoutParams = null;

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}
			nmap = nodeItem.getAttributes();
			view = (CustomTextView) getViewWithAttributeParams(nmap, view,
					layoutParams, layoutParamType, parentView);

			View finalView = getFinalLinearLayoutWithBackgroundProcessing(view,
					nmap, view.getLayoutParams());
			return finalView;
		} catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}

	}

	/**
	 * Builds a CustomImageView; the match_parent params set here are replaced by the params built
	 * below, while FIT_XY scaling stays. Attributes and the background pass follow, and failures
	 * become a MarkUpException.
	 */
	private View getImageViewToAdd(Node nodeItem, int layoutParamType,View parentView) throws MarkUpException {

		xPath = "/" + getXPath(document, nodeItem.getNodeName());

		CustomImageView view = new CustomImageView(act);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_XY);

		NamedNodeMap nmap = nodeItem.getAttributes();

		try {

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			RelativeLayout.LayoutParams relativeLayoutParams = null;

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}
			view = (CustomImageView) getViewWithAttributeParams(nmap, view,
					layoutParams, layoutParamType, parentView);
			View finalView = getFinalLinearLayoutWithBackgroundProcessing(view,
					nmap, view.getLayoutParams());
			return finalView;
		} catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}

	}

	/**
	 * Builds a WebView whose source attribute decides between loading a URL and rendering inline
	 * HTML. It skips the background pass, so only the attribute loop affects its background.
	 */
	private View getWebViewToAdd(Node nodeItem, int layoutParamType,
			View parentView) throws MarkUpException {

		xPath = "/" + getXPath(document, nodeItem.getNodeName());

		WebView view;
		view = new WebView(act);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		NamedNodeMap nmap = nodeItem.getAttributes();
		try {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			RelativeLayout.LayoutParams relativeLayoutParams = null;

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}

			return (WebView) getViewWithAttributeParams(nmap, view,
					layoutParams, layoutParamType, parentView);

		} catch (Exception e) {
			e.printStackTrace();
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}

	}

	/**
	 * Builds a plain Button. A Button is a TextView, so text colour, style, size and gravity apply
	 * to it, while its text is set without HTML parsing. The element's path is computed only when
	 * building fails, and there is no background pass.
	 */
	private View getButtonToAdd(Node nodeItem, int layoutParamType,
								View parentView) throws MarkUpException {

		Button view = new Button(act);

		try {

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT));

			ViewGroup.LayoutParams layoutParams = linearLayoutParams;

			RelativeLayout.LayoutParams  relativeLayoutParams = null;
			if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams = relativeLayoutParams;
			}

			NamedNodeMap nmap = nodeItem.getAttributes();
			view = (Button) getViewWithAttributeParams(nmap, view, layoutParams,
					layoutParamType, parentView);
		} catch (Exception e) {
			e.printStackTrace();
			xPath = "/" + getXPath(document, nodeItem.getNodeName());
			MarkUpException re = new MarkUpException(e.getMessage());
			re.setxPathMessage(xPath);
			throw re;
		}
		return view;

	}

	/**
	 * Applies one element's attributes to a view and its layout params, then attaches head
	 * gestures and sets the params on the view. Many attributes act as soon as they are met;
	 * per-side margins and paddings, width, height and weight are collected and applied after the
	 * loop, so a per-side value replaces the whole shorthand. A null or empty attribute map
	 * returns the view without params or gestures.
	 */
	private View getViewWithAttributeParams(NamedNodeMap nmap, View view,
			ViewGroup.LayoutParams layoutParams, int layoutParamType, View parentView) throws MarkUpException {

		String templateValue = "";
		HashMap<AttributeListType, Integer> margins = new HashMap<>();
		HashMap<AttributeListType, Integer> paddings = new HashMap<>();
		HashMap<AttributeListType, String> extras = new HashMap<>();

		if (nmap != null) {
			if (nmap.getLength() > 0) {
				// The id text becomes an integer through getIntegerValueForID and is set as both
				// id and tag; positioning attributes use the same mapping, so a right_of or below
				// reference resolves to this view.
				if (nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.ID_ATTRIBUTE)) != null) {
					templateValue = nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.ID_ATTRIBUTE)).getNodeValue();
					int id = getIntegerValueForID(templateValue);
					view.setId(id);
					view.setTag(id);
				}
				// -2 is WRAP_CONTENT, the size used when no width or height attribute is given.
				int width = -2, height = -2;
				String linearLayoutParam = "";
				for (int i = 0; i < nmap.getLength(); i++) {
					AttributeListType attrListTypeValue = AttributeListType.getTagType(nmap.item(i).getNodeName());
					switch (attrListTypeValue) {
						case TEXT_ATTRIBUTE:
							String text = nmap.item(i).getNodeValue();
							try {
								// URL-decoding turns + into a space and %XX escapes into
								// characters, so a+b%20c becomes a b c; a non-button then parses
								// it as HTML and keeps the plain text under field_names_tag.
								text = URLDecoder.decode(text, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (view instanceof Button) {
								((Button) view).setText(text);
							}
							else {
								view.setTag(R.id.field_names_tag, Html.fromHtml(text).toString());
								((TextView) view).setText(Html.fromHtml(text));

							}
							break;

						case WIDTH_ATTRIBUTE:
							String width_dp = nmap.item(i).getNodeValue();
							if (width_dp.equals("match_parent")) {
								width = ViewGroup.LayoutParams.MATCH_PARENT;
							} else if (width_dp.equals("wrap_content")) {
								width = ViewGroup.LayoutParams.WRAP_CONTENT;
							} else {
								// Numeric sizes go through getDPValue, so 48 and 48dp both give 48
								// times the display density in pixels.
								width = getDPValue("" + width_dp);
							}
							break;

						case HEIGHT_ATTRIBUTE:
							String height_dp = nmap.item(i).getNodeValue();
							if (height_dp.equals("match_parent")) {
								height = ViewGroup.LayoutParams.MATCH_PARENT;
							} else if (height_dp.equals("wrap_content")) {
								height = ViewGroup.LayoutParams.WRAP_CONTENT;
							} else {
								height = getDPValue(height_dp);
							}
							break;

						case PADDING_ATTRIBUTE:

							// Comma shorthand: four values are left, top, right, bottom; three
							// reuse top for bottom; two are horizontal then vertical; one applies
							// to every side. For example 4,8 gives left and right 4dp, top and
							// bottom 8dp; any other count leaves all four at 0.
							String padding[] = nmap.item(i).getNodeValue().split(",");
							int left=0, top=0, right=0, bottom=0;
							if (padding.length == 4) {
								left = getDPValue(padding[0]);
								top = getDPValue(padding[1]);
								right = getDPValue(padding[2]);
								bottom = getDPValue(padding[3]);
							} else if (padding.length == 3) {
								left = getDPValue(padding[0]);
								top = getDPValue(padding[1]);
								right = getDPValue(padding[2]);
								bottom = getDPValue(padding[1]);
							} else if (padding.length == 2) {
								left = getDPValue(padding[0]);
								top = getDPValue(padding[1]);
								right = getDPValue(padding[0]);
								bottom = getDPValue(padding[1]);
							} else if (padding.length == 1) {
								left = getDPValue(padding[0]);
								top = getDPValue(padding[0]);
								right = getDPValue(padding[0]);
								bottom = getDPValue(padding[0]);
							}
							view.setPadding(left, top, right, bottom);
							break;

						case MARGIN_ATTRIBUTE:
							// Same shorthand rules as padding, written into whichever params type
							// this view uses.
							String margin[] = nmap.item(i).getNodeValue().split(",");
							int ml =0,mt=0,mr = 0, mb=0;
							if (margin.length == 4) {
								ml = getDPValue(margin[0]);
								mt = getDPValue(margin[1]);
								mr = getDPValue(margin[2]);
								mb = getDPValue(margin[3]);
							} else if (margin.length == 3) {
								ml = getDPValue(margin[0]);
								mt = getDPValue(margin[1]);
								mr = getDPValue(margin[2]);
								mb = getDPValue(margin[1]);
							} else if (margin.length == 2) {
								ml = getDPValue(margin[0]);
								mt = getDPValue(margin[1]);
								mr = getDPValue(margin[0]);
								mb = getDPValue(margin[1]);
							} else if (margin.length == 1) {
								ml = getDPValue(margin[0]);
								mt = getDPValue(margin[0]);
								mr = getDPValue(margin[0]);
								mb = getDPValue(margin[0]);
							}
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).setMargins(ml,mt,mr,mb);
							}
							else
							((LinearLayout.LayoutParams) layoutParams).setMargins(ml,mt,mr,mb);
							break;

						case MARGIN_TOP_ATTRIBUTE:
							// Per-side margins are only collected here and applied after the loop.
							margins.put(AttributeListType.MARGIN_TOP_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case MARGIN_BTM_ATTRIBUTE:
							margins.put(AttributeListType.MARGIN_BTM_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case MARGIN_RIGHT_ATTRIBUTE:
							margins.put(AttributeListType.MARGIN_RIGHT_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case MARGIN_LEFT_ATTRIBUTE:
							margins.put(AttributeListType.MARGIN_LEFT_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case PADDING_TOP_ATTRIBUTE:
							paddings.put(AttributeListType.PADDING_TOP_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case PADDING_BTM_ATTRIBUTE:
							paddings.put(AttributeListType.PADDING_BTM_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case PADDING_RIGHT_ATTRIBUTE:
							paddings.put(AttributeListType.PADDING_RIGHT_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case PADDING_LEFT_ATTRIBUTE:
							paddings.put(AttributeListType.PADDING_LEFT_ATTRIBUTE, (Integer) getDPValue(nmap.item(i).getNodeValue()));
							break;

						case ORIENTATION_ATTRIBUTE:
							String orientationValue = nmap.item(i).getNodeValue();
							// Any orientation value other than vertical leaves the layout
							// horizontal.
							if (view instanceof LinearLayout) {
								(((LinearLayout) view)).setOrientation(LinearLayout.HORIZONTAL);
								if (orientationValue.equals("vertical")) {
									(((LinearLayout) view)).setOrientation(LinearLayout.VERTICAL);

								}
							}
							break;

						case WEIGHT_ATTRIBUTE:
							String weightVlue = nmap.item(i).getNodeValue();
							// Any weight value marks the view as weighted for the size adjustment
							// after the loop, even when its params are not LinearLayout params;
							// the value itself must parse as a float.
							linearLayoutParam = weightVlue;
							if (layoutParams instanceof LinearLayout.LayoutParams)
								((LinearLayout.LayoutParams) layoutParams).weight = Float.parseFloat(weightVlue);
							break;

						case MIN_HEIGHT_ATTRIBUTE:
							view.setMinimumHeight(getDPValue(nmap.item(i).getNodeValue()));
							break;

						case MIN_WIDTH_ATTRIBUTE:
							view.setMinimumWidth( getDPValue(nmap.item(i).getNodeValue()));
							break;

						case TEXT_COLOR_ATTRIBUTE:
							String color = nmap.item(i).getNodeValue();
							if (view instanceof TextView){
								((TextView) view).setTextColor(getColorValueToSet(color));
							}
							break;

						case TEXT_STYLE_ATTRIBUTE:
							String style =nmap.item(i).getNodeValue();
							 // Unrecognised styles stay 0, which is Typeface.NORMAL.
							 int typeFaceValue = 0;
							if (style.equals("bold"))
								typeFaceValue = Typeface.BOLD;
							else if (style.equals("italic"))
								typeFaceValue = Typeface.ITALIC;
							else if (style.equals("bolditalic"))
								typeFaceValue = Typeface.BOLD_ITALIC;
							if (view instanceof TextView){
								((TextView) view).setTypeface(null, typeFaceValue);
							}
							break;

						case MAX_LINES_ATTRIBUTE:
							String maxLines = nmap.item(i).getNodeValue();
							// Empty values are ignored; any other value must parse as an integer.
							if (view instanceof TextView && maxLines != null && !maxLines.isEmpty()) {
								((TextView) view).setMaxLines(Integer.parseInt(maxLines));
							}
							break;

						case BACKGROUND_ATTRIBUTE:
							String bgColor = nmap.item(i).getNodeValue();
							// The colour is applied now and recorded in extras; the background
							// pass may later replace it with a drawable of the same colour.
							if (!bgColor.isEmpty()) {
								view.setBackgroundColor(getColorValueToSet(bgColor));
								extras.put(AttributeListType.BACKGROUND_ATTRIBUTE, bgColor);
							}
							break;

						case CORNER_RADIUS_ATTRIBUTE:
							String strCornerRad = nmap.item(i).getNodeValue();
							extras.put(AttributeListType.CORNER_RADIUS_ATTRIBUTE, nmap.item(i).getNodeValue());
							// Only the four custom view types take a radius; other views ignore
							// this attribute.
							if (view instanceof CustomLinearLayout) {
								((CustomLinearLayout) view).setCornerRadius(getDPValue(strCornerRad));
							}
							else if (view instanceof CustomRelativeLayout) {
								((CustomRelativeLayout) view).setCornerRadius(getDPValue(strCornerRad));
							}
							else if (view instanceof CustomImageView) {
								((CustomImageView) view).setCornerRadius(getDPValue(strCornerRad));
							}
							else if (view instanceof CustomTextView) {
								((CustomTextView) view).setCornerRadius(getDPValue(strCornerRad));
							}
							break;

						case SHADOW_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								// true gives a fixed 5dp elevation, which the container builders
								// and the background pass read back.
								ViewCompat.setElevation(view, getDPValue("5"));
							}
							break;

						case BORDER_ATTRIBUTE:
							String strBorderColor = nmap.item(i).getNodeValue();
							int borderColor = getColorValueToSet(strBorderColor);
							// The width comes from its own attribute and defaults to 0; among the
							// views here only a CustomLinearLayout is given the border.
							int borderWidth = nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.BORDER_WIDTH_ATTRIBUTE)) != null ? getDPValue(nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.BORDER_WIDTH_ATTRIBUTE)).getNodeValue()) : 0;

							extras.put(AttributeListType.BORDER_ATTRIBUTE, nmap.item(i).getNodeValue());

							if (view instanceof CustomLinearLayout) {
								((CustomLinearLayout) view).setBorder(borderColor, borderWidth);
							}
								break;

						case TXTVIEW_GRAVITY_ATTRIBUTE:
							String gravityValue = nmap.item(i).getNodeValue();
							// Unrecognised values give 0, which is Gravity.NO_GRAVITY.
							int gravity = getLinearLayoutGravityValue(gravityValue);
							if (view instanceof TextView)
								((TextView) view).setGravity(gravity);
							else if (view instanceof LinearLayout) {
								((LinearLayout) view).setGravity(gravity);
							}
							break;



						case CENTER_PARENT_ATTRIBUTE:
							if (nmap.item(i).getNodeValue()
									.equals("true")) {
								// Inside a RelativeLayout this becomes a rule; inside a
								// LinearLayout it becomes the child's layout gravity.
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams)
											.addRule(RelativeLayout.CENTER_IN_PARENT);
								} else {
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
								}
							}
							break;

						case PREVIEW_IMAGE_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true") && view instanceof ImageView) {
								((ImageView)view).setOnClickListener( new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										ImageView imgView = (ImageView) view;
										Bitmap image = null;
										if (imgView.getDrawable() != null) {
											image = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
										}

										if (image != null) {
											ByteArrayOutputStream bs = new ByteArrayOutputStream();
											image.compress(Bitmap.CompressFormat.PNG, 100, bs);
											bs.toByteArray();
										}
									}
								});
							}
							break;

						case RIGHT_OF_ATTRIBUTE:
							// Referenced ids go through the same getIntegerValueForID mapping as
							// the id attribute; with linear params these positioning attributes
							// have no effect.
							int viewid = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams)
										.addRule(RelativeLayout.RIGHT_OF, viewid);
							}
							break;

						case LEFT_OF_ATTRIBUTE:
							int leftOfviewid = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams)
										.addRule(RelativeLayout.LEFT_OF, leftOfviewid);
							}
							break;

						case START_OF_ATTRIBUTE:
							int startOfviewid = getIntegerValueForID(nmap
									.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams)
										.addRule(RelativeLayout.START_OF, startOfviewid);
							}
							break;

						case END_OF_ATTRIBUTE:
							int endOfviewid = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams)
										.addRule(RelativeLayout.END_OF, endOfviewid);
							}
							break;

						case BELOW_ATTRIBUTE:
							int belowviewid = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams)
										.addRule(RelativeLayout.BELOW, belowviewid);
							}
							break;

						case ABOVE_ATTRIBUTE:
							int aboveviewid = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams)
										.addRule(RelativeLayout.ABOVE, aboveviewid);
							}
							break;

						case CENTER_VERTICAL_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_VERTICAL);
								} else {
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
								}
							}
							break;

						case CENTER_HORIZONTAL_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
								} else {
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
								}
							}
							break;

						case PARENT_LEFT_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								// Checks the params class rather than layoutParamType; both are
								// chosen together, so the result is the same.
								if (layoutParams instanceof RelativeLayout.LayoutParams) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								}
							}
							break;

						case PARENT_TOP_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
								}
							}
							break;

						case PARENT_BOTTOM_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								}
							}
							break;

						case PARENT_END_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_END);
								}
							}
							break;

						case PARENT_START_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_START);
								}
							}
							break;

						case PARENT_RIGHT_ATTRIBUTE:
							if (nmap.item(i).getNodeValue().equals("true")) {
								if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
									((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								}
							}
							break;

						case ALIGN_TOP_ATTRIBUTE:
							int alignTopId = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, alignTopId);
							}
							break;

						case ALIGN_START_ATTRIBUTE:
							int alignStartId = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_START, alignStartId);
							}
							break;

						case ALIGN_RIGHT_ATTRIBUTE:
							int alignRightId = getIntegerValueForID( nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, alignRightId);
							}
							break;

						case ALIGN_LEFT_ATTRIBUTE:
							int alignLeftId = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, alignLeftId);
							}
							break;

						case ALIGN_END_ATTRIBUTE:
							int alignEndId = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_END, alignEndId);
							}
							break;

						case ALIGN_BOTTOM_ATTRIBUTE:
							int alignBottomId = getIntegerValueForID(nmap.item(i).getNodeValue());
							if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
								((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, alignBottomId);
							}
							break;

						case DIVIDER_ATTRIBUTE: {
							String strDividerColor = nmap.item(i).getNodeValue();
							getColorValueToSet(strDividerColor);
							ColorDrawable colorDrawable = new ColorDrawable(getColorValueToSet(strDividerColor));
							// Casts the view to ListView, so this attribute belongs on list
							// elements; the divider becomes a 1 pixel line in the given colour.
							ListView listView = (ListView) view;
							listView.setDivider(colorDrawable);
							listView.setDividerHeight(1);
							break;
						}

						case LAYOUT_GRAVITY_LINLAYOUT_ATTRIBUTE:
							String layoutGravityValue = nmap.item(i).getNodeValue();
							getLinearLayoutGravityValue(layoutGravityValue);
							// Only LinearLayout params carry a layout gravity; inside a
							// RelativeLayout this attribute has no effect.
							if (layoutParams instanceof LinearLayout.LayoutParams){
								if (layoutGravityValue.equals("center_vertical"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
								else if (layoutGravityValue.equals("center_horizontal"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
								else if (layoutGravityValue.equals("center"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
								else if (layoutGravityValue.equals("center_horizontal"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
								else if (layoutGravityValue.equals("bottom"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
								else if (layoutGravityValue.equals("left"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.LEFT;
								else if (layoutGravityValue.equals("right"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.RIGHT;
								else if (layoutGravityValue.equals("top"))
									((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
							}
							break;

						case TEXT_SIZE_ATTRIBUTE:
							// Font names are mapped through FontSizeMappingEnum, and setTextSize
							// with a plain number uses sp units.
							int textSize = getTextSizeFromFontString(nmap.item(i).getNodeValue());
							if (view instanceof TextView) {
								((TextView) view).setTextSize(textSize);
							}
							break;

						case IMG_SRC_ATTRIBUTE:
							String url = nmap.item(i).getNodeValue();
							try {
								// The source is URL-decoded first. A value starting with ${ is a
								// field placeholder: it is stored under field_names_tag and not
								// loaded here. ${authtoken} is replaced with the current user's
								// auth token before loading.
								url = URLDecoder.decode(url,"UTF-8");
								if (view instanceof ImageView || view instanceof CustomLinearLayout) {

									if (url.startsWith("${")) {
										String urlToReplace = url;
										view.setTag(R.id.field_names_tag, urlToReplace);
									}
									if (url.contains("${authtoken}")) {
										url = url.replace("${authtoken}", ZOHOCreator.getZohoUser(true).getAuthToken());
									}
									if (view instanceof ImageView) {
										((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

										if(!url.startsWith("${")) {
											// Picasso loads the image asynchronously into the
											// view.
											Picasso.with(act)
													.load(url)
													.into(((ImageView) view));

										}

									}
								} else if (view instanceof WebView) {

									// Values starting with http load as URLs with JavaScript
									// enabled; anything else is rendered as inline HTML.
									if (url.startsWith("http")) {
										((WebView) view).getSettings().setJavaScriptEnabled(true);
										((WebView) view).loadUrl(url);
									}
									else {
										((WebView) view).loadData(url, "text/html; charset=UTF-8", null);
									}

									// Keeps link navigation inside this WebView: the client loads
									// the URL itself and returns true, so the system does not open
									// another app.
									class WebViewController extends WebViewClient {
										@Override
										public boolean shouldOverrideUrlLoading( WebView view, String url) {
											CookieManager.getInstance().getCookie(url);
											view.loadUrl(url);
											return true;
										}
									}
									((WebView) view).setWebViewClient(new WebViewController());
								}
								}catch (IOException e){
									e.printStackTrace();
								}catch (ZCException e){
									e.printStackTrace();
								}
							break;

						case ID_ATTRIBUTE:
							templateValue = nmap.item(i).getNodeValue();
							break;
						default:
							break;

					}
			}

			// Sides that were not given become 0; for example margin_top 4 alone gives margins 0,
			// 4, 0, 0 and overrides any margin shorthand.
			if (margins.size() > 0) {
				int marginLeft = margins.containsKey(AttributeListType.MARGIN_LEFT_ATTRIBUTE) ? margins.get(AttributeListType.MARGIN_LEFT_ATTRIBUTE) : 0;
				int marginRight = margins.containsKey(AttributeListType.MARGIN_RIGHT_ATTRIBUTE) ? margins.get(AttributeListType.MARGIN_RIGHT_ATTRIBUTE) : 0;
				int marginTop = margins.containsKey(AttributeListType.MARGIN_TOP_ATTRIBUTE) ? margins.get(AttributeListType.MARGIN_TOP_ATTRIBUTE) : 0;
				int marginBottom = margins.containsKey(AttributeListType.MARGIN_BTM_ATTRIBUTE) ? margins.get(AttributeListType.MARGIN_BTM_ATTRIBUTE) : 0;
				if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
					((RelativeLayout.LayoutParams) layoutParams).setMargins(marginLeft, marginTop,
							marginRight, marginBottom);
				} else {
					((LinearLayout.LayoutParams) layoutParams).setMargins(marginLeft, marginTop,
							marginRight, marginBottom);
				}
			}
			// Same as margins: missing sides become 0 and override the padding shorthand.
			if (paddings.size() > 0) {
				int paddingLeft = paddings
						.containsKey(AttributeListType.PADDING_LEFT_ATTRIBUTE) ? paddings
						.get(AttributeListType.PADDING_LEFT_ATTRIBUTE) : 0;
				int paddingRight = paddings
						.containsKey(AttributeListType.PADDING_RIGHT_ATTRIBUTE) ? paddings
						.get(AttributeListType.PADDING_RIGHT_ATTRIBUTE) : 0;
				int paddingTop = paddings
						.containsKey(AttributeListType.PADDING_TOP_ATTRIBUTE) ? paddings
						.get(AttributeListType.PADDING_TOP_ATTRIBUTE) : 0;
				int paddingBottom = paddings
						.containsKey(AttributeListType.PADDING_BTM_ATTRIBUTE) ? paddings
						.get(AttributeListType.PADDING_BTM_ATTRIBUTE) : 0;
				view.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);
			}

			// a weighted child of a LinearLayout gets 0 along the parent's orientation
			int newWidth = width;
			int newHeight = height;
			// For example width 100dp with weight 1 in a horizontal parent ends with width 0 and
			// keeps its height; a vertical parent zeroes the height instead; a parent of another
			// type keeps both.
			if (!linearLayoutParam.equals("") && parentView instanceof LinearLayout){
				if (!(((LinearLayout) parentView).getOrientation() == LinearLayout.VERTICAL))
					newWidth = 0;
				else
					newHeight = 0;
			}

			layoutParams.height = newHeight;
			layoutParams.width = newWidth;
			view.requestLayout();
			// Gestures are attached before the params are set; templateValue holds this element's
			// id and is matched against the for attribute of head gestures.
			view = getActionsForTheView(view, headNode, templateValue);
			view.setLayoutParams(layoutParams);
			}
		}
		return view;
	}

	/**
	 * Returns the size FontSizeMappingEnum gives for the font name.
	 */
	private int getTextSizeFromFontString(String nodeValue) {
		FontSizeMappingEnum fontStr = FontSizeMappingEnum.getFontSizeype(nodeValue);
		return FontSizeMappingEnum.getFontSize(fontStr);
		
	}

	/**
	 * Adds a leading # when missing, so ff0000 and #ff0000 both give opaque red; #RRGGBB and
	 * #AARRGGBB forms are accepted. An unparseable value is logged and returns 0, which is fully
	 * transparent.
	 */
	private int getColorValueToSet(String color) {
		try {
			return Color.parseColor(!color.startsWith("#") ? "#" + color : color);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Maps a gravity word to its Gravity constant, or 0 for anything unrecognised; used for both
	 * text gravity and linear layout gravity.
	 */
	private int getLinearLayoutGravityValue(String layoutGravityValue) {
		int gravity = 0;
		if(layoutGravityValue.equals("center_vertical"))
			gravity = Gravity.CENTER_VERTICAL;
		else if(layoutGravityValue.equals("center_horizontal"))
			gravity = Gravity.CENTER_HORIZONTAL;

		else if(layoutGravityValue.equals("center"))
			gravity = Gravity.CENTER;
		else if(layoutGravityValue.equals("center_horizontal"))
			gravity = Gravity.CENTER_HORIZONTAL;

		else if(layoutGravityValue.equals("bottom"))
			gravity = Gravity.BOTTOM;
		else if(layoutGravityValue.equals("left"))
			gravity = Gravity.LEFT;
		else if(layoutGravityValue.equals("right"))
			gravity = Gravity.RIGHT;
		else if(layoutGravityValue.equals("top"))
			gravity = Gravity.TOP;


		return gravity;
	}

	/**
	 * Returns a new, empty GradientDrawable; the background pass sets its colour.
	 */
	private Drawable getBackgroundWithBorderDrawable(HashMap<AttributeListType, String> extrass) {
		GradientDrawable borderDrawable = new GradientDrawable();
		return borderDrawable;
	}

	/**
	 * Attaches onTap and onLongPress gestures from head/actions whose for attribute equals viewId.
	 * A gesture with more than one item child goes through getPopUpMenuForView; otherwise
	 * getListenersForView builds a single action from the gesture element's own attributes. A
	 * later matching gesture of the same kind replaces the earlier listener. Without a head the
	 * view comes back unchanged.
	 */
	private View getActionsForTheView(View view, Node headNode, String viewId) {
		if (headNode != null) {
			NodeList headChildNodes = headNode.getChildNodes();
			for (int i = 0; i < headChildNodes.getLength(); i++) {
				Node actionNodeItem = headChildNodes.item(i);
				if (actionNodeItem.getNodeName().equals("actions")) {
					NodeList actionChildNodes = actionNodeItem.getChildNodes();
					for (int j = 0; j < actionChildNodes.getLength(); j++) {
						Node gestureNodeItem = actionChildNodes.item(j);
						GesturesTagType gesturesType = GesturesTagType
								.getGesturesType(gestureNodeItem.getNodeName());
						switch (gesturesType) {
						case ON_TAP:
							if (viewId.equals(gestureNodeItem.getAttributes().getNamedItem("for").getNodeValue())) {
								boolean multipleItems = false;
								int itemCount = 0;
								NodeList childnodes = gestureNodeItem.getChildNodes();
								// Counting stops at the second item, which is enough to choose the
								// menu path.
								for (int k = 0; k < childnodes.getLength(); k++) {
									if (childnodes.item(k)
											.getNodeName()
											.equals("item")) {
										itemCount++;
										if (itemCount > 1) {
											multipleItems = true;
											break;
										}
									}
								}
								if (multipleItems)
									view = getPopUpMenuForView(
											gestureNodeItem, gesturesType, view);

								else
									view = getListenersForView(
											gestureNodeItem, gesturesType, view);
							}
							break;

						case ON_LONG_PRESS:
							if (viewId.equals(gestureNodeItem.getAttributes().getNamedItem("for").getNodeValue())) {
								boolean multipleItems = false;
								int itemCount = 0;
								NodeList items = gestureNodeItem.getChildNodes();
								for (int k = 0; k < items.getLength(); k++) {
									if (items.item(k).getNodeName()
											.equals("item")) {
										itemCount++;
										if (itemCount > 1) {
											multipleItems = true;
											break;
										}
									}
								}
								if (multipleItems)
									view = getPopUpMenuForView(
											gestureNodeItem, gesturesType, view);
								else
									view = getListenersForView(
											gestureNodeItem, gesturesType, view);
							}
							break;

						default:
							break;

						}
					}

				}
			}
		}
		return view;
	}

	/**
	 * Turns an id string into a view id by writing each character's code in decimal, joining them,
	 * keeping the low 32 bits of that number and negating a negative result. For example ab gives
	 * 97 and 98, so 9798. Equal strings give equal ids, which is how positioning references find
	 * their target; long strings are cut to 32 bits, so distinct strings can map to one id.
	 */
	public int getIntegerValueForID(String id) {
		StringBuilder builder = new StringBuilder();
		char[] chars = id.toCharArray();
		for (char value : chars) {
			builder.append((int) value);
		}
		int intForId = new BigInteger(builder.toString()).intValue();
		if (intForId < 0) {
			intForId = Math.abs(intForId);
		}
		return intForId;

	}

	/**
	 * Parses the layout string as UTF-8 XML into a DOM, returning null for null input. Parser
	 * errors become a MarkUpException whose message is cut just before the java.io.StringReader
	 * part, dropping the four characters that precede it as well.
	 */
	public static Document stringToDocument(String xml) throws MarkUpException {
		if (xml != null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(true);
			try {
				// Turns off expansion of external general and parameter entities.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support these features
			}
			DocumentBuilder db;
			try {

				db = dbf.newDocumentBuilder();
				return db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				String msg = e.getMessage();
				if (msg.contains("java.io.StringReader")) {
					int indexOfStr = msg.indexOf("java.io.StringReader");
					msg = msg.substring(0, indexOfStr - 4);
				}
				throw new MarkUpException(msg);

			} catch (SAXException e) {
				e.printStackTrace();
				String msg = e.getMessage();
				if (msg.contains("java.io.StringReader")) {
					int indexOfStr = msg.indexOf("java.io.StringReader");
					msg = msg.substring(0, indexOfStr - 4);
				}
				throw new MarkUpException(msg);
			} catch (IOException e) {
				e.printStackTrace();
				String msg = e.getMessage();
				if (msg.contains("java.io.StringReader")) {
					int indexOfStr = msg.indexOf("java.io.StringReader");
					msg = msg.substring(0, indexOfStr - 4);
				}
				throw new MarkUpException(msg);
			}
		}
		return null;
	}

	/**
	 * Drops every character except digits and dots, parses the rest and multiplies by the display
	 * density, truncating. For example 12dp at density 2.0 gives 24, and -5 gives the same as 5
	 * because the sign is dropped. A value with no digits fails to parse and yields 0.
	 */
	public int getDPValue(String s) {
		int i = 0;
		try {
			s = s.replaceAll("[^\\d.]", "");
			float scale = act.getResources().getDisplayMetrics().density;
			i = (int) (Double.parseDouble(s) * scale);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Reads a text file line by line, ending each line with a newline, and closes the reader even
	 * when reading fails.
	 */
	String readFile(String pathname) throws IOException {

		BufferedReader reader = new BufferedReader(new FileReader(pathname));
		try {
			StringBuilder stringBuilder = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				stringBuilder.append(line).append("\n");
				line = reader.readLine();
			}
			return stringBuilder.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * Builds actions from the gesture's item children, keyed 0, 1, 2 in document order, and
	 * collects them in that order; a tap or long press then hands the list to
	 * showPopUpForActionsToPerform.
	 */
	private View getPopUpMenuForView(Node gestureNodeItem,
			GesturesTagType gesturesType, final View view) {

		PopupMenu popup = new PopupMenu(act, view);
		HashMap<Integer, ZCAction> actionItemsMap = new HashMap<Integer, ZCAction>();
		
		getMenuItemHashMap(gestureNodeItem, actionItemsMap, null, "item",view);
		final List<ZCAction> actionsLst = new ArrayList<ZCAction>();
		// Keys are consecutive from 0, so counting up to the map size visits each action in
		// document order.
		for (int i = 0; i < actionItemsMap.size(); i++) {
			ZCAction action = actionItemsMap.get(i);
			popup.getMenu().add(i, i, i, action.getPageActionDisplayName());
			actionsLst.add(action);
		}
		if (gesturesType.equals(GesturesTagType.ON_TAP)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopUpForActionsToPerform(view,  actionsLst);
				}
			});
		} else {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showPopUpForActionsToPerform(view, actionsLst);
					return false;
				}
			});
		}
		return view;

	}
	/**
	 * Gathers the row context from the view's tags, namely list position, record, report and
	 * owning swipe list, each keeping its default when the tag is absent. In custom layout mode
	 * the report, record and position come from customLayoutBuilderObjectMap instead, which must
	 * then hold a position entry or unboxing throws. A grouped report turns the position into a
	 * group index and position. The actions are then offered through
	 * MobileUtil.setMoreActionsDialog.
	 */
	protected void showPopUpForActionsToPerform(View view,List<ZCAction> actionLst)
	{
		int position =-1;
		ZCRecord record = null;
		ZCReport reportComp = null;
		if(view.getTag(R.id.position_tag_list_view) != null)
			position = (int)view.getTag(R.id.position_tag_list_view);
		if(view.getTag(R.id.data_tag_list_view) != null)
		record = (ZCRecord)view.getTag(R.id.data_tag_list_view);

		if(view.getTag(R.id.zcview_tag_list_view) != null)
			reportComp = ((ZCReport)view.getTag(R.id.zcview_tag_list_view));

		SwipeMenuListView swipeMenuListView = null;
		if(view.getTag(R.id.swipelistview_tag) != null)
		 swipeMenuListView = (SwipeMenuListView)view.getTag(R.id.swipelistview_tag);
		int groupIndexToSend = -1;
		int groupPosToSend = -1;
		if(isCustomLayoutParsing){
			reportComp  = (ZCReport) customLayoutBuilderObjectMap.get(R.id.zcview_tag_list_view);
			record = (ZCRecord) customLayoutBuilderObjectMap.get(R.id.data_tag_list_view);
			position = (int) customLayoutBuilderObjectMap.get(R.id.position_tag_list_view);
			if(reportComp.isGrouped())
			{
				HashMap<Integer, String> groupPositionMap = reportComp.getGroupPostionHashMap();
				if(groupPositionMap != null && position < groupPositionMap.size()) {
					// Group map values read as index##position, so 2##5 gives group index 2 and
					// position 5 within it; positions at or past the map size keep -1 for both.
					String[] groupNames = groupPositionMap.get(position).split("##");
					groupIndexToSend = Integer.parseInt(groupNames[0]);
					groupPosToSend = Integer.parseInt(groupNames[1]);
				}
			}
		}


		ZCRecordAction recordActions = new ZCRecordAction(actionLst);
		MobileUtil.setMoreActionsDialog(act, recordActions, 0, position, groupIndexToSend, groupPosToSend, swipeMenuListView,reportComp,false);
	}
	/**
	 * Attaches one action built from the gesture element's own attributes. A tap runs it with
	 * group values -1; a long press also works out group values for grouped reports in custom
	 * layout mode, as showPopUpForActionsToPerform does. Both read the row context from the
	 * clicked view's tags, replaced by customLayoutBuilderObjectMap in custom layout mode.
	 */
	private View getListenersForView(Node gestureNodeItem, GesturesTagType gesturesType,
			final View view) {
		final ZCAction action =  constructAction(gestureNodeItem.getAttributes(), view);
		if (gesturesType.equals(GesturesTagType.ON_TAP)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position =-1;
					ZCRecord record = null;
					ZCReport reportComp = null;
					if(v.getTag(R.id.position_tag_list_view) != null)
						position = (int)v.getTag(R.id.position_tag_list_view);
					if(v.getTag(R.id.data_tag_list_view) != null)
					record = (ZCRecord)v.getTag(R.id.data_tag_list_view);
					if(v.getTag(R.id.zcview_tag_list_view) != null)
						reportComp = ((ZCReport)v.getTag(R.id.zcview_tag_list_view));

					SwipeMenuListView swiperListView = null;
					if(v.getTag(R.id.swipelistview_tag) != null)
						swiperListView = ((SwipeMenuListView)v.getTag(R.id.swipelistview_tag));

					if(isCustomLayoutParsing) {
						 reportComp = (ZCReport) customLayoutBuilderObjectMap.get(R.id.zcview_tag_list_view);
						 record = (ZCRecord) customLayoutBuilderObjectMap.get(R.id.data_tag_list_view);
						 position = (int) customLayoutBuilderObjectMap.get(R.id.position_tag_list_view);
					}
					MobileUtil.executeAction(act, action, position, -1, -1, swiperListView, reportComp,false);
				}
			});
		} else {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position =-1;
					ZCRecord record = null;
					ZCReport reportComp = null;
					int groupIndex = -1; int groupPosition = -1;
					if(v.getTag(R.id.position_tag_list_view) != null )
						position = ((int)v.getTag(R.id.position_tag_list_view));

					if(v.getTag(R.id.data_tag_list_view) != null)
					record = ((ZCRecord)v.getTag(R.id.data_tag_list_view));

					if(v.getTag(R.id.zcview_tag_list_view) != null)
						reportComp = ((ZCReport)v.getTag(R.id.zcview_tag_list_view));

					SwipeMenuListView swiperListView = null;
					if(v.getTag(R.id.swipelistview_tag) != null)
						swiperListView = ((SwipeMenuListView)v.getTag(R.id.swipelistview_tag));

					if(isCustomLayoutParsing){
						reportComp  = (ZCReport) customLayoutBuilderObjectMap.get(R.id.zcview_tag_list_view);
						record = (ZCRecord) customLayoutBuilderObjectMap.get(R.id.data_tag_list_view);
						position = (int) customLayoutBuilderObjectMap.get(R.id.position_tag_list_view);
						if(reportComp.isGrouped())
						{
							HashMap<Integer, String> groupPositionMap = reportComp.getGroupPostionHashMap();
							if(groupPositionMap != null && position < groupPositionMap.size()) {
								String[] groupNames = groupPositionMap.get(position).split("##");
								 groupIndex = Integer.parseInt(groupNames[0]);
								 groupPosition = Integer.parseInt(groupNames[1]);
							}
						}
					}

					MobileUtil.executeAction(act, action,position,groupIndex,groupPosition,swiperListView,reportComp,false);

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		return view;
	}
	
	/**
	 * Returns the first character-data child with non-blank content, untrimmed, or an empty
	 * string; the list data JSON can therefore sit in plain text or CDATA.
	 */
	public static String getCharacterDataFromElement(Node e)
	{
			NodeList nodeList = e.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++  ) {
			if(nodeList.item(i) instanceof CharacterData )
			{
				
				CharacterData child = (CharacterData) nodeList.item(i);
				String data = child.getData();
				if(data != null && data.trim().length() > 0)
					return child.getData();
				}
			}
			return "";
	}



	/**
	 * Reads the element's text as a JSON array and turns each row after the first into a ZCRecord
	 * with id 0 and one single-line ZCRecordValue per cell, so [["a","b"],["x","y"]] gives one
	 * record with a=x and b=y. Reading stops at the first null row, and on a JSON error the
	 * records built so far are returned.
	 */
	private List<ZCRecord> getDataForListView(String reportLink,Node listDataItem) {

		HashMap<Integer, HashMap<String,String>> map = new HashMap<>();
		List<ZCRecord> recordsLst = new ArrayList<>();
		final String listData = getCharacterDataFromElement(listDataItem);

		try {
			// the first row holds the column names, the following rows the values
			JSONArray dispArray =new JSONArray(listData);
			for(int i = 1;i<dispArray.length();i++)
			{
				HashMap<String,String> fieldMap = new HashMap<>();
				if(dispArray.isNull(i))
				{
					break;
				}
				else
				{
					JSONArray infoArray = dispArray.getJSONArray(i);
					JSONArray headerArray = dispArray.getJSONArray(0);
					List<ZCRecordValue> recordValuesLst = new ArrayList<>();
					for(int j = 0;j<infoArray.length();j++){
						// Cells are paired with headers by index, so a row longer than the header
						// makes getString throw and ends the reading.
						String headerName = headerArray.getString(j);
						ZCColumn column = new ZCColumn(headerName, ZCFieldType.SINGLE_LINE, "");
						String dataValue = infoArray.getString(j);
						ZCRecordValue recordValue = new ZCRecordValue(column,dataValue);
						recordValuesLst.add(recordValue);

					}
					ZCRecord zcRecord = new ZCRecord(0L, recordValuesLst);
					recordsLst.add(zcRecord);
					map.put(i,fieldMap);
				}
			}
			return recordsLst;

		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return recordsLst;
	
	}
	/**
	 * Builds index-keyed action maps from the list's swipe gestures and wires three listeners:
	 * clicks on the right menu are resolved against the onLeftSwipe actions, clicks on the left
	 * menu against the onRightSwipe actions, and a finished swipe runs the action directly when
	 * its side has exactly one. Each record of the report then gets a record action describing one
	 * action or several.
	 */
	private SwipeMenuListView getSwipeMenuActionsForListView(final SwipeMenuListView toReturn,
			List<Node> nodesList, final HashMap<Integer, HashMap<String, String>> dataMap,final ZCReport reportComp) {
		
		final List<ZCAction> leftSwipeActionsLst = new ArrayList<ZCAction>();
		final List<ZCAction> rightSwipeActionsLst = new ArrayList<ZCAction>();
		final HashMap<Integer, ZCAction> rightSwipeMenuItems = new HashMap<Integer, ZCAction>();
		final HashMap<Integer, ZCAction> leftSwipeMenuItems = new HashMap<Integer, ZCAction>();
		
		for(int i=0;i<nodesList.size();i++)
		{
			Node nodeItem = nodesList.get(i);
			GesturesTagType gesturesType = GesturesTagType.getGesturesType(nodeItem
					.getNodeName());
			
			switch (gesturesType) {
			case ON_LEFT_SWIPE:
				getMenuItemHashMap(nodeItem, leftSwipeMenuItems, leftSwipeActionsLst, "item",toReturn);
				break;

			case ON_RIGHT_SWIPE:
				getMenuItemHashMap(nodeItem, rightSwipeMenuItems, rightSwipeActionsLst, "item",toReturn);
				break;
			default:
				break;
			}
		}
		
		toReturn.setOnRightMenuItemClickListener(new SwipeMenuListView.OnRightMenuItemClickListener() {
			@Override
			public boolean onRightMenuItemClick(int position, SwipeMenu menu,
					int index, View view) {
				// Menu indexes are reordered before lookup: with two actions 0 and 1 swap; with
				// exactly three, 0 and 2 swap; with four or more, index 0 becomes 3, the overflow
				// popup, and 2 becomes 0. For example four actions and a tap on index 0 open a
				// popup of the actions at keys 2 and 3.
				int rightFlowsLength = leftSwipeActionsLst.size();
				if(rightFlowsLength == 2){
					if(index == 0)
						index = 1;
					else
						index = 0;
				}else if(rightFlowsLength >= 3){
					if (index == 0 && rightFlowsLength > 3) {
						index = 3;
					}else if(index == 2){
						index = 0;
					}else if(index == 0){
						index = 2;
					}
					
				}
				performActionsBasedOnIndex(index, leftSwipeMenuItems, view, position, dataMap,reportComp,toReturn);
				return false;
			}

		});

		toReturn.setOnLeftMenuItemClickListener(new SwipeMenuListView.OnLeftMenuItemClickListener() {
			@Override
			public boolean onLeftMenuItemClick(int position, SwipeMenu menu,
					int index, View view) {
				// With more than three actions, index 2 becomes the overflow slot and opens the
				// popup.
				if (index == 2 && rightSwipeActionsLst.size() > 3) {
					 index = 3;
				}
				performActionsBasedOnIndex(index, rightSwipeMenuItems, view, position, dataMap,reportComp,toReturn);
				return false;
			}
		});

		toReturn.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position, View listitem) {
				
			}
			
			@Override
			public void onSwipeEnd(int position, View view) {
				// A swipe value of 1 is paired with the onLeftSwipe actions and 0 with the
				// onRightSwipe actions, in both cases only when that side has exactly one action.
				int direction = ((SwipeMenuLayout)view).getSwipeValue();
				ZCAction zcAction = null;
				if(direction == 1 && leftSwipeActionsLst.size() == 1)
					zcAction = leftSwipeMenuItems.get(0);
				else if(direction == 0 && rightSwipeActionsLst.size() == 1)
					zcAction = rightSwipeMenuItems.get(0);
				MobileUtil.executeAction(act, zcAction, position, -1, -1, toReturn, reportComp,false);

			}
		});
		
		ZCRecordAction leftSitemRecordActions = null;
		ZCRecordAction rightSitemRecordActions = null;

		// One action gets SHOW_HEADER_OR_PERFORM_ACTION and several get
		// SHOW_LIST_OF_ACTIONS_IN_POPUP; a side without gestures keeps the DO_NOTHING action set
		// by getListViewToAdd.
		if(leftSwipeActionsLst.size() > 0){
			 leftSitemRecordActions = new ZCRecordAction(leftSwipeActionsLst);
			if(leftSwipeActionsLst.size() == 1){
				leftSitemRecordActions.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION);
			}else leftSitemRecordActions.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
		}

		if(rightSwipeActionsLst.size() > 0){
			 rightSitemRecordActions = new ZCRecordAction(rightSwipeActionsLst);
			if(rightSwipeActionsLst.size() == 1){
				rightSitemRecordActions.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION);
			}else rightSitemRecordActions.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
		}
		List<ZCRecord> recordsLst = MobileUtil.getRecords(reportComp);

		for(int i=0;i<recordsLst.size();i++){
			ZCRecord record = recordsLst.get(i);

			if(leftSitemRecordActions != null)
				record.setOnLeftSwipeRecordAction(leftSitemRecordActions);
			if(rightSitemRecordActions != null)
				record.setOnRightSwipeRecordAction(rightSitemRecordActions);

		}
	    return toReturn;
	}

	/**
	 * Indexes below 3 run the action stored at that key. Index 3 opens a popup listing the actions
	 * from key 2 to the end, each menu item's id being its map key so a click finds the same
	 * action. Other indexes do nothing.
	 */
	protected void performActionsBasedOnIndex(int index,
			final HashMap<Integer, ZCAction> actionsMap,
			View view, final int position,
			HashMap<Integer, HashMap<String, String>> dataMap2,
			final ZCReport reportComp,final SwipeMenuListView swipeLstView) {
		if (index < 3) {
			ZCAction action = actionsMap.get(index);
			MobileUtil.executeAction(act,action,position,-1,-1,swipeLstView,reportComp,false);
		} else if (index == 3) {
			PopupMenu popup = new PopupMenu(act, view);
			for (int i = 2; i < actionsMap.size(); i++) {
				String actionName = actionsMap.get(i).getPageActionDisplayName();
				popup.getMenu().add(i, i, i, actionName);
			}
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					int itemIdPosition = item.getItemId();
					ZCAction action = actionsMap.get(itemIdPosition);
					MobileUtil.executeAction(act,action,position,-1,-1,swipeLstView,reportComp,false);
					return false;
				}

			});
			popup.show();
		}
	}

	/**
	 * Adds one action per child named menuChild, keyed 0, 1, 2 in document order and also appended
	 * to actionLst when one is given. When no such child exists, the gesture element's own
	 * attributes, if it has any, give a single action at key 0. Keys restart at 0 on each call, so
	 * a second call with the same map overwrites earlier keys while actionLst keeps growing.
	 */
	private void getMenuItemHashMap(Node gestureNodeItem, HashMap<Integer, ZCAction> actionItemsMap,
			List<ZCAction> actionLst, String menuChild,View view)
	{
		int index =0;
		NodeList items = gestureNodeItem.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			Node item = items.item(i);
			if (item.getNodeName().equals(menuChild)) {
				NamedNodeMap attributesMap = item.getAttributes();
				ZCAction action = constructAction(attributesMap, view);
				if(actionLst !=  null)
				actionLst.add(action);
				actionItemsMap.put(index++, action);
			}

		}
		if(index == 0)
		{
			NamedNodeMap attributesMap = gestureNodeItem.getAttributes();
			if(attributesMap.getLength() > 0)
			{
			ZCAction action = constructAction(attributesMap, view);

			if(actionLst != null)
			actionLst.add(action);
			actionItemsMap.put(index++, action);
			}
		}
	}
	
	/**
	 * Turns a set of action attributes into a ZCAction, or returns null when there are none. The
	 * type comes from the action-name value through ZCActionType.getActionType, except that a
	 * non-empty function name forces CUSTOM_FUNCTION; the menu name becomes the display name. The
	 * type then decides how the first param value is read: one field link, a comma list of field
	 * links, name:value pairs, or plain content.
	 */
	private ZCAction constructAction(NamedNodeMap attributesMap, View view) {
		
		ZCActionType actionType =ZCActionType.UNKNOWN;

		String backNavigation = "";
		String displayName = "", menuName = "", navigationTo = "", screenTitle = "", formlink = "", reportLink = "", customFunctionName = "", confirmationMessage = "", pageLink = "", recordId = "";

		ZCAction action = null;
		if (attributesMap.getLength() > 0) {

			List<String> paramsStringLst = new ArrayList<String>();
			for (int i = 0; i < attributesMap.getLength(); i++) {
				String attributeName = attributesMap.item(i).getNodeName();
				AttributeListType attrListTypeValue = AttributeListType.getTagType(attributeName);
				switch (attrListTypeValue) {
					case MENU_NAME_ATTRIBUTE: {
						menuName = attributesMap.item(i).getNodeValue();
						break;
					}

					case ACTION_NAME_ATTRIBUTE: {
						displayName = attributesMap.item(i).getNodeValue();
						break;
					}

					case FORM_LINK_ATTRIBUTE: {
						formlink = attributesMap.item(i).getNodeValue();
						// navigationTo keeps the attribute name of the last link seen, which
						// NAVIGATE_TO and OPEN_RECORD store as the type of link to follow.
						navigationTo = AttributeListType.getTagType(AttributeListType.FORM_LINK_ATTRIBUTE);
						break;
					}


					case REPORT_LINK_ATTRIBUTE: {
						reportLink = attributesMap.item(i).getNodeValue();
						navigationTo = AttributeListType.getTagType(AttributeListType.REPORT_LINK_ATTRIBUTE);
						break;
					}

					case PAGE_LINK_ATTRIBUTE: {
						pageLink = attributesMap.item(i).getNodeValue();
						navigationTo = AttributeListType.getTagType(AttributeListType.PAGE_LINK_ATTRIBUTE);
						break;
					}

					case BACK_NAVIGATION_ATTRIBUTE: {
						backNavigation = attributesMap.item(i).getNodeValue();
						break;
					}

					case SCREEN_TITLE_ATTRIBUTE: {
						screenTitle = attributesMap.item(i).getNodeValue();
						break;
					}

					case PARAM_ATTRIBUTE: {
						String paramValue = attributesMap.item(i).getNodeValue();
						paramsStringLst.add(paramValue);
						break;
					}

					case RECORD_ID_ATTRIBUTE: {
						recordId = attributesMap.item(i).getNodeValue();
						break;
					}

					case CONFIRMATION_MES_ATTRIBUTE: {
						confirmationMessage = attributesMap.item(i).getNodeValue();
						break;
					}

					case FUNCTION_NAME_ATTRIBUTE: {
						customFunctionName = attributesMap.item(i).getNodeValue();
						actionType = ZCActionType.CUSTOM_ACTION;
						break;
					}

					default:
						break;

				}

			}

			actionType = ZCActionType.getActionType(displayName);

			if (customFunctionName != null && !customFunctionName.isEmpty())
				actionType = ZCActionType.CUSTOM_FUNCTION;

			action = new ZCAction(actionType, "", "");
			action.setPageActionDisplayName(menuName);

			switch (actionType) {
				case CHOICE_FIELD:
				case SWITCH:
				case PHOTO_FIELD:
				case LOCATED_ON_A_MAP:
				case MAKE_A_PHONE_CALL:
				case OPEN_URL_IN_BROWSER:
				case REPORT:{
					List<String> fieldLinkNamesLst = new ArrayList<>();
					if (paramsStringLst.size() > 0) {
							String fieldLinkName = paramsStringLst.get(0);
							// A ${field} placeholder is reduced to the field name, so ${email}
							// gives email; only the first param value is used.
							if (fieldLinkName.startsWith("${"))  fieldLinkNamesLst.add(fieldLinkName.substring(2, fieldLinkName.lastIndexOf("}")));
							else  fieldLinkNamesLst.add(fieldLinkName);
					}

					action.setActionFieldLinkNames(fieldLinkNamesLst);
					break;
				}

				case CREATE_EVENT: {
					HashMap<String, String> fieldMap = new HashMap<>();
					if (paramsStringLst.size() > 0) {
						// Pairs are split on commas and then on colons, so title:${t},notes:x
						// gives title=t and notes=x; names other than the five listed are dropped.
						String[] collectionParams = paramsStringLst.get(0).split(",");
						for (int cc = 0; cc < collectionParams.length; cc++) {
							String attribute[] = collectionParams[cc].split(":");
							String name = attribute[0];
							String val = attribute[1];
							if (val.startsWith("${"))
								val = val.substring(2, val.lastIndexOf("}"));

							if (name.equals("title"))
								fieldMap.put("title", val);
							else if (name.equals("startdate"))
								fieldMap.put("startdate", val);
							else if (name.equals("enddate"))
								fieldMap.put("enddate", val);
							else if (name.equals("location"))
								fieldMap.put("location", val);
							else if (name.equals("notes"))
								fieldMap.put("notes", val);

						}
					}
					action.setfieldHashMap(fieldMap);
					break;
				}

				case SEND_MAIL_TO:
				case SEND_MESSAGE_TO:{

					List<String> fieldLinkNamesLst = new ArrayList<>();
					if (paramsStringLst.size() > 0) {
						String collectionParams[] = paramsStringLst.get(0).split(",");
						for (int cc = 0; cc < collectionParams.length; cc++) {
							String fieldLinkName = collectionParams[cc];
							if (fieldLinkName.startsWith("${"))  fieldLinkNamesLst.add(fieldLinkName.substring(2, fieldLinkName.lastIndexOf("}")));
							else  fieldLinkNamesLst.add(fieldLinkName);
						}
					}

					action.setActionFieldLinkNames(fieldLinkNamesLst);
					break;
				}

				case NAVIGATE_TO:
				case OPEN_RECORD:{
					HashMap<String, String> fieldMap = new HashMap<>();
					// Each link field is stored, empty when its attribute was absent, and type
					// tells which one applies.
					fieldMap.put("type", navigationTo);
					fieldMap.put("backNavigation", backNavigation);
					fieldMap.put(AttributeListType.getTagType(AttributeListType.REPORT_LINK_ATTRIBUTE), reportLink);
					fieldMap.put(AttributeListType.getTagType(AttributeListType.FORM_LINK_ATTRIBUTE), formlink);
					fieldMap.put(AttributeListType.getTagType(AttributeListType.PAGE_LINK_ATTRIBUTE), pageLink);
					fieldMap.put(AttributeListType.getTagType(AttributeListType.SCREEN_TITLE_ATTRIBUTE), screenTitle);
					fieldMap.put(AttributeListType.getTagType(AttributeListType.RECORD_ID_ATTRIBUTE), recordId);
					if(paramsStringLst.size() > 0)
					fieldMap.put(AttributeListType.getTagType(AttributeListType.PARAM_ATTRIBUTE), paramsStringLst.get(0));

					action.setBackNavigationAction(backNavigation);
					action.setfieldHashMap(fieldMap);
					break;
				}
				case CUSTOM_FUNCTION:{
					action.setCustomFunctionName(customFunctionName);
					action.setConfirmationMessage(confirmationMessage);
					List<String> fieldLinkNamesLst = new ArrayList<>();
					if (paramsStringLst.size() > 0) {
						String collectionParams[] = paramsStringLst.get(0).split(",");
						for (int cc = 0; cc < collectionParams.length; cc++) {
							String fieldLinkName = collectionParams[cc];
							if (fieldLinkName.startsWith("${"))  fieldLinkNamesLst.add(fieldLinkName.substring(2, fieldLinkName.lastIndexOf("}")));
							else  fieldLinkNamesLst.add(fieldLinkName);
						}
					}
					action.setActionFieldLinkNames(fieldLinkNamesLst);
					break;
				}

				case ADD_TO_CONTACT: {
					HashMap<String, String> fieldMap = new HashMap<String, String>();
					if(paramsStringLst.size() > 0) {
						// Same name:value pair format as CREATE_EVENT, with the contact field
						// names below; unknown names are dropped.
						String[] collectionParams = paramsStringLst.get(0).split(",");
						for (int cc = 0; cc < collectionParams.length; cc++) {
							String attribute[] = collectionParams[cc].split(":");
							String name = attribute[0];
							String val = attribute[1];
							if (val.startsWith("${"))
								val = val.substring(2, val.lastIndexOf("}"));

							if (name.equals("firstname"))
								fieldMap.put("firstname", val);
							else if (name.equals("lastname"))
								fieldMap.put("lastname", val);
							else if (name.equals("phonenumberhome"))
								fieldMap.put("phonenumberhome", val);
							else if (name.equals("phonenumberoffice"))
								fieldMap.put("phonenumberoffice", val);
							else if (name.equals("phonenumberother"))
								fieldMap.put("phonenumberother", val);
							else if (name.equals("emailhome"))
								fieldMap.put("emailhome", val);
							else if (name.equals("emailwork"))
								fieldMap.put("emailwork", val);
							else if (name.equals("emailother"))
								fieldMap.put("emailother", val);
							else if (name.equals("image"))
								fieldMap.put("image", val);
							else if (name.equals("address"))
								fieldMap.put("address", val);
							else if (name.equals("company"))
								fieldMap.put("company", val);
							else if (name.equals("jobtitle"))
								fieldMap.put("jobtitle", val);
							else if (name.equals("notes"))
								fieldMap.put("notes", val);
						}
					}
					action.setfieldHashMap(fieldMap);
					break;
				}

				case SEND_AS_MAIL:
				case SEND_AS_MESSAGE:
				case SHARE_ON_WHATSAPP:
				case SHOW_NATIVE_SHARE_WIDGET:
				case COPY:
				case PRINT:{
					// The content string is stored as given, with no placeholder stripping.
					if (paramsStringLst.size() > 0) {
						String contentString1 = paramsStringLst.get(0);
						action.setContentString(contentString1);
					}
					break;
				}
				default:
					break;
			}
		}
		return action;
	}

	/**
	 * Depth-first search for the first element in document order with the tag name, returning its
	 * path below node, such as /body/text, or null when none matches.
	 */
	private String getXPath(Node node, String tagName) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element) {
				if (n.getNodeName().equals(tagName)) {
					return ("/" + n.getNodeName());
				} else {
					int len = n.getChildNodes().getLength();
					if (len > 0) {
						String tempPath = getXPath(n, tagName);
						if (tempPath != null)
							return "/" + n.getNodeName() + tempPath;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Prefixes the root element's name, so callers that add a leading slash get a path such as
	 * /xml/body/text.
	 */
	private String getXPath(Document document, String tagname) {
		return document.getDocumentElement().getNodeName()+ getXPath(document.getDocumentElement(), tagname);
	}

	/**
	 * Removes every non-digit character, so 12px becomes 12.
	 */
	private String deleteAllNonDigit(String str) {
		String regex = "\\D";
		return str.replaceAll(regex, "");
	}

	/**
	 * Final background step for layouts, text views and images. With a border attribute, the
	 * border width is added to each side of the existing padding and the background becomes the
	 * given colour or white. Without a border but with elevation, the background is white or the
	 * given colour. Otherwise a GradientDrawable replaces the background, filled with the given
	 * colour when there is one.
	 */
	private View getFinalLinearLayoutWithBackgroundProcessing(View view,
			NamedNodeMap nmap, ViewGroup.LayoutParams params) {
		

		HashMap<AttributeListType, String> extras = new HashMap<>();
		if (nmap != null) {
			if (nmap.getLength() > 0) {
				if (nmap.getNamedItem(AttributeListType.getTagType(AttributeListType.BACKGROUND_ATTRIBUTE)) != null) {
					extras.put(AttributeListType.BACKGROUND_ATTRIBUTE,
							nmap.getNamedItem(AttributeListType
									.getTagType(AttributeListType.BACKGROUND_ATTRIBUTE))
									.getNodeValue());
				}
				if (nmap.getNamedItem(AttributeListType
						.getTagType(AttributeListType.BORDER_ATTRIBUTE)) != null) {
					extras.put(AttributeListType.BORDER_ATTRIBUTE,
							nmap.getNamedItem(AttributeListType
									.getTagType(AttributeListType.BORDER_ATTRIBUTE))
									.getNodeValue());
				}
				
				if (nmap.getNamedItem(AttributeListType
						.getTagType(AttributeListType.CORNER_RADIUS_ATTRIBUTE)) != null) {
					extras.put(AttributeListType.CORNER_RADIUS_ATTRIBUTE,
							nmap.getNamedItem(AttributeListType
									.getTagType(AttributeListType.CORNER_RADIUS_ATTRIBUTE))
									.getNodeValue());
				}
				if (nmap.getNamedItem(AttributeListType
						.getTagType(AttributeListType.BORDER_WIDTH_ATTRIBUTE)) != null) {
					extras.put(AttributeListType.BORDER_WIDTH_ATTRIBUTE,
							nmap.getNamedItem(AttributeListType
									.getTagType(AttributeListType.BORDER_WIDTH_ATTRIBUTE))
									.getNodeValue());
				}
				
				if (nmap.getNamedItem(AttributeListType
						.getTagType(AttributeListType.SHADOW_COLOR_ATTRIBUTE)) != null) {
					extras.put(AttributeListType.SHADOW_COLOR_ATTRIBUTE,
							nmap.getNamedItem(AttributeListType
									.getTagType(AttributeListType.SHADOW_COLOR_ATTRIBUTE))
									.getNodeValue());
				}

				if (extras.size() > 0 && extras.containsKey(AttributeListType.BORDER_ATTRIBUTE)) {

					if (extras.containsKey(AttributeListType.BORDER_WIDTH_ATTRIBUTE)) {
						int borderWidth = getDPValue(extras.get(AttributeListType.BORDER_WIDTH_ATTRIBUTE));
						// For example an existing padding of 12 px and a border width of 2 at
						// density 3 give 18 px on each side.
						view.setPadding(view.getPaddingLeft() + borderWidth, view.getPaddingTop() + borderWidth, view.getPaddingRight() + borderWidth, view.getPaddingBottom() + borderWidth);
					}
					if (extras.containsKey(AttributeListType.BACKGROUND_ATTRIBUTE)) {
						view.setBackgroundColor(getColorValueToSet(extras.get(AttributeListType.BACKGROUND_ATTRIBUTE)));
					}else {
						if (ViewCompat.getElevation(view) > 0) {
							view.setBackgroundColor(Color.WHITE);
						}
						else
						{
							view.setBackgroundColor(Color.WHITE);
						}
					}
				}
				else if (ViewCompat.getElevation(view) > 0) {
					view.setBackgroundColor(Color.WHITE);
					if (extras
							.containsKey(AttributeListType.BACKGROUND_ATTRIBUTE) && extras.get(AttributeListType.BACKGROUND_ATTRIBUTE)!=null) {
						view.setBackgroundColor(getColorValueToSet(
								extras.get(AttributeListType.BACKGROUND_ATTRIBUTE)));
					}
				} else {

					// A background colour set earlier by the attribute loop is replaced here by
					// the drawable, which carries the same colour when one was given.
					GradientDrawable bgDrawable = (GradientDrawable) getBackgroundWithBorderDrawable(extras);
					
					if (extras
							.containsKey(AttributeListType.BACKGROUND_ATTRIBUTE) && extras.get(AttributeListType.BACKGROUND_ATTRIBUTE)!=null) {
						bgDrawable.setColor(getColorValueToSet(
								extras.get(AttributeListType.BACKGROUND_ATTRIBUTE)));
					}
					// setBackground exists from API 16; older versions use setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						view.setBackground(bgDrawable);
					else {
						view.setBackgroundDrawable(bgDrawable);
					}
				}
			}
		}
		return view;
	}
	/**
	 * Dispatches one element to its builder by tag type and returns the built view, or null for
	 * tags not listed, which callers skip. Video, audio and file elements are linear layouts
	 * marked with a tag, and the two embed types are linear layouts holding a fragment container.
	 */
	View getViewToBeAdded( LayoutTagsType tagType, Node curChildItem, int linearLayoutParam,View rootContainer,boolean toplevel) throws MarkUpException {

		View viewToBeAdded = null;

		switch (tagType) {
			case WEB_VIEW:
			{
				viewToBeAdded = getWebViewToAdd(curChildItem, linearLayoutParam,rootContainer);
				break;
			}

			case IMGVIEW_TAG:
			{
				viewToBeAdded = getImageViewToAdd(curChildItem, linearLayoutParam,rootContainer);
				break;
			}

			case TEXTVIEW_TAG:
			{
				viewToBeAdded = getTextViewToAdd(curChildItem,linearLayoutParam, rootContainer);
				break;
			}

			case LINEAR_LAYOUT_TAG:
			{
				viewToBeAdded = getLinearLayoutToAdd(curChildItem, linearLayoutParam, rootContainer);
				break;
			}

			case LISTVIEW_TAG:
			{

				viewToBeAdded = getListViewToAdd(curChildItem, linearLayoutParam, rootContainer, toplevel);

				break;
			}

			case RELATIVE_LAYOUT_TAG:
			{
				viewToBeAdded = getRelativeLayoutToAdd(curChildItem,linearLayoutParam, rootContainer);
				break;
			}

			case FORM_EMBED:
			{
				// The inner container's id comes from the linkname through getIntegerValueForID,
				// and a child fragment transaction places a FormFragment into it. commit is
				// asynchronous, so the container only has to be in the page's view hierarchy when
				// the transaction executes; pageFragment must be a PageFragment here.
				viewToBeAdded = getLinearLayoutToAdd(curChildItem, linearLayoutParam, rootContainer);
				NamedNodeMap nmap = curChildItem.getAttributes();
				LinearLayout linearLayout = new LinearLayout(act);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				String reportName ="";
				if (nmap != null && nmap.getLength() > 0) {
					if (nmap.getNamedItem("linkname") != null) {
						reportName = nmap.getNamedItem("linkname").getNodeValue();
						ZOHOCreator.getCurrentApplication();
					}
				}
				int viewId = getIntegerValueForID(reportName);
				linearLayout.setId(viewId);
				((LinearLayout) viewToBeAdded).addView(linearLayout);
				((PageFragment) pageFragment).setViewFragmentId(viewId);
				FormFragment formFragment = new FormFragment();
				FragmentTransaction fragmentTransaction = pageFragment.getChildFragmentManager().beginTransaction();
				fragmentTransaction.replace(getIntegerValueForID(reportName), formFragment);
				fragmentTransaction.commit();

				break;
			}

			case REPORT_EMBED:
			{
				// Same as the form embed, but a ListReportFragment fills the container.
				viewToBeAdded = getLinearLayoutToAdd(curChildItem,linearLayoutParam, rootContainer);
				NamedNodeMap nmap = curChildItem.getAttributes();
				LinearLayout linearLayout = new LinearLayout(act);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				String reportName ="";
				if (nmap != null && nmap.getLength() > 0) {
					if (nmap.getNamedItem("linkname") != null) {
						reportName = nmap.getNamedItem("linkname").getNodeValue();
						ZOHOCreator.getCurrentApplication();
					}
				}
				int viewId = getIntegerValueForID(reportName);
				linearLayout.setId(viewId);
				((LinearLayout) viewToBeAdded).addView(linearLayout);
				((PageFragment) pageFragment).setViewFragmentId(viewId);
				ListReportFragment layerFragment = new ListReportFragment();
				FragmentTransaction fragmentTransaction = pageFragment.getChildFragmentManager().beginTransaction();
				fragmentTransaction.replace(getIntegerValueForID(reportName), layerFragment);
				fragmentTransaction.commit();

				break;
			}

			case SCROLLVIEW_TAG:
			{
				// Only the vertical scroll view passes toplevel through, so a horizontal one never
				// turns on pull-to-refresh.
				viewToBeAdded = getScrollViewToAdd(curChildItem,linearLayoutParam, "vertical",rootContainer,toplevel);
				break;
			}

			case HORIZONTAL_SCROLLVIEW_TAG:
			{
				viewToBeAdded = getScrollViewToAdd(curChildItem, linearLayoutParam, "horizontal",rootContainer,false);
				break;
			}

			case BUTTON_TAG:
			{
				viewToBeAdded = getButtonToAdd(curChildItem, linearLayoutParam, rootContainer);
				break;
			}

			case VIDEO_VIEW:
			{
				viewToBeAdded = getLinearLayoutToAdd(curChildItem, linearLayoutParam, rootContainer);
				// An ordinary linear layout, marked under videoview_tag with the value video_view.
				viewToBeAdded.setTag(R.id.videoview_tag, "video_view");
				break;
			}
			case AUDIO_VIEW:
			{
				viewToBeAdded = getLinearLayoutToAdd(curChildItem, linearLayoutParam, rootContainer);
				viewToBeAdded.setTag(R.id.audioview_tag, "audio_view");
				break;
			}
			case VIEW_PAGER_TAG:
			{
				viewToBeAdded = getViewPagerToAdd(curChildItem, linearLayoutParam, rootContainer);
				break;
			}
			case SEGMENTS_VIEW:
			{
				viewToBeAdded = getSegmentsToAdd(curChildItem, linearLayoutParam, rootContainer);
				break;
			}
			case FILE_VIEW:
			{
				viewToBeAdded = getLinearLayoutToAdd(curChildItem, linearLayoutParam, rootContainer);
				viewToBeAdded.setTag(R.id.fileview_tag, "file_view");
				break;
			}
			default:
				break;
		}

		return viewToBeAdded;
	}

	/**
	 * For the text-sharing types, each $link$ in the first entry of fieldLinkNamesLst is replaced
	 * by the record's value, so Hi $n$ with n=x gives Hi x, returned under data; the iterator
	 * removes each entry, emptying the caller's map. For contact and event types the first entry
	 * is split on semicolons into key:$link$ pairs, whose link, stripped of its first and last
	 * character, is looked up in the record; a single pair is not processed.
	 */
	private static HashMap<String, String> getDataForAction(RecordActionsType recordActionsType,
			List<String> fieldLinkNamesLst, HashMap<String, String> recordsDataHashMap) {
		HashMap<String,String> fieldHashMap = new HashMap<>();
		switch (recordActionsType) {
		case COPY_RECORD:
		case SEND_AS_MESSAGE:
		case SEND_AS_EMAIL:
		case SHARE_ON_WHATSAPP:
		case SHARE_RECORD:
		case SEND_MAIL_TO:
		case SEND_MESSAGE_TO:
			String contentString = fieldLinkNamesLst.get(0);
			Iterator<Map.Entry<String, String>> it = recordsDataHashMap.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<String, String> pair = it.next();
				String linkName = pair.getKey();
				if(contentString.contains("$"+linkName+"$"))

				{
					String dataValue = recordsDataHashMap.get(linkName);
					contentString = contentString.replace("$" + linkName + "$", dataValue);
				}
				it.remove();
			}
			fieldHashMap.put("data", contentString);
			break;
		case SAVE_AS_CONTACT:
		case CREATE_EVENT:
			{
				String fieldsVal = fieldLinkNamesLst.get(0);
				String[] dataHashMap = fieldsVal.split(";");

				if(dataHashMap.length > 1)
				{
					for(int i = 0;i<dataHashMap.length;i++)
					{
						String[] fieldsValue =  dataHashMap[i].split(":");
						String keyName = fieldsValue[0];
						String linkName = fieldsValue[1];
						linkName = linkName.substring(1, linkName.length()-1);
						String fieldValue = recordsDataHashMap.get(linkName);
						fieldHashMap.put(keyName,fieldsValue[1].replace(fieldsValue[1],fieldValue));
					}
				}
	
			}
			break;
		default:break;

		}
		return fieldHashMap;
	}
		/**
		 * Returns the cached bitmap for the URL, or downloads, decodes and caches it; a non-200
		 * response or an error returns null. It is called from the AsyncTask worker thread and
		 * needs the cache created by buildUI.
		 */
		private Bitmap downloadBitmap(String url) {

		HttpURLConnection urlConnection = null;
		try {
			Bitmap bitmap = null;
			if (mMemoryCache.get(url) != null) {
				bitmap = mMemoryCache.get(url);
			} else {
				URL uri = new URL(url);
				urlConnection = (HttpURLConnection) uri.openConnection();
				int statusCode = urlConnection.getResponseCode();
				if (statusCode != HttpURLConnection.HTTP_OK) {
					return null;
				}

				InputStream inputStream = urlConnection.getInputStream();
				if (inputStream != null) {
					bitmap = BitmapFactory.decodeStream(inputStream);
					mMemoryCache.put(url,bitmap);
				}
			}
			return bitmap;
		} catch (Exception e) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			Log.w("ImageDownloader", "Error downloading image from " + url);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Starts an asynchronous download whose bitmap goes into the first ImageView found inside the
	 * given layout.
	 */
	public void startImageDownloaderTask(ViewGroup gridItemLayout, String personPhotoQuery) {

		ImageDownloaderTask imgDownloaderTask = new ImageDownloaderTask(gridItemLayout);
		imgDownloaderTask.execute(personPhotoQuery);
	}

	/**
	 * Depth-first search returning the view itself when it is an ImageView, otherwise the first
	 * ImageView among its descendants, or null.
	 */
	private static ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImageView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Holds the target ImageView weakly so a pending download does not keep it alive; on the main
	 * thread the bitmap is set only when the view still exists, the bitmap is non-null and the
	 * task was not cancelled.
	 */
	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private View container;
		public ImageDownloaderTask(View imageView) {
			imageViewReference = new WeakReference<ImageView>(findImageView(imageView));
			this.container = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
					if (imageView != null && bitmap != null) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(bitmap);
					}
				}
			}
		}

	/**
	 * Fetches and decodes an image without using the cache and sets the result on the view; a
	 * failure leaves the result null, which clears the image.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urlDisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urlDisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

	public int getRecordPosition() {
		return recordPosition;
	}

	public void setRecordPosition(int recordPosition) {
		this.recordPosition = recordPosition;
	}

	/**
	 * Adds only when the key is absent and both key and bitmap are non-null, since LruCache
	 * rejects nulls; an existing entry is not replaced.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			if (key != null && bitmap != null)
				mMemoryCache.put(key, bitmap);
		}
	}
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Returns the shared static cache, which is null before the first buildUI.
	 */
	public static LruCache<String, Bitmap> getCacheBitmaps() {
		return mMemoryCache;
	}
	/**
	 * LruCache.size() sums the sizeOf values, so this is in kilobytes, not a count of entries.
	 */
	public int getCacheSize()
	{
	return	mMemoryCache.size();
	}

	/**
	 * Supplies the report, record and position used by gesture handlers when isCustomLayoutParsing
	 * is true.
	 */
	public void setCustomLayoutBuilderObjectMap(HashMap<Integer, Object> customLayoutBuilderObjectMap) {
		this.customLayoutBuilderObjectMap = customLayoutBuilderObjectMap;
	}

	/**
	 * Serves a fixed list of fragments with the constant page title title; clearFragments removes
	 * them through the activity's fragment manager in one transaction.
	 */
	private class ViewPageBuildingAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public ViewPageBuildingAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		public void clearFragments() {

			int count = getCount();
			FragmentTransaction trans = act.getSupportFragmentManager().beginTransaction();
			for(int i = 0; i < count; i++){
				trans.remove(getItem(i));
			}
			trans.commit();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "title";
		}
	}

	/**
	 * Builds a vertical container holding a ViewPager with a CirclePageIndicator below it. The
	 * pager gets a generated id, which also keys its page views in pagersViewsLstMap, and height 0
	 * with weight 1, so it takes the height the indicator leaves free.
	 */
	private View getViewPagerToAdd(Node nodeItem, int layoutParamType,View parentView) throws MarkUpException {

		ViewPager viewPager = new ViewPager(act);
		int id =  ViewPager.generateViewId();
		viewPager.setId(id);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup.LayoutParams layoutParams = linearLayoutParams;

		if (layoutParamType == RELATIVE_LAYOUT_PARAM) {
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams = relativeLayoutParams;
		}
		NamedNodeMap nmap = nodeItem.getAttributes();
		CustomLinearLayout view = new CustomLinearLayout(act);
		view.setOrientation(LinearLayout.VERTICAL);
		view = (CustomLinearLayout) getViewWithAttributeParams(nmap,view,layoutParams,layoutParamType,parentView);
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0));
		viewPager.setLayoutParams(pagerParams);
		((LinearLayout.LayoutParams)viewPager.getLayoutParams()).weight = 1;
		NodeList childList = nodeItem.getChildNodes();

		List<Fragment> fragments = getFragments(childList,id);
		// This adapter uses the activity's fragment manager, not the page fragment's child
		// manager.
		viewPager.setAdapter(new ViewPageBuildingAdapter(act.getSupportFragmentManager(), fragments));

		view.addView(viewPager);
		CirclePageIndicator indicator = new CirclePageIndicator(act);
		indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Indicator padding is in raw pixels, not converted through getDPValue.
		indicator.setPadding(10, 10, 10, 10);
		indicator.setViewPager(viewPager);
		view.addView(indicator);
		return view;
	}

	/**
	 * Builds a view for each child named exactly Page through getItemViewForListView and stores
	 * the list under the pager id, from where getPagerFragmentView reads them back by position.
	 */
	public List<Fragment> getFragments(NodeList childNodes,int viewpagerId) throws MarkUpException {

		List<Fragment> fList = new ArrayList<Fragment>();
		List<View> pagersViewsList = new ArrayList<>();
		for(int i = 0; i < childNodes.getLength(); i++)
		{
			Node node = childNodes.item(i);
			if(node.getNodeName().equals("Page"))
			{
				View listView = getItemViewForListView(node);
				pagersViewsList.add(listView);
			}
		}
		pagersViewsLstMap.put(viewpagerId,pagersViewsList);
		for ( int count = 0 ; count < pagersViewsList.size() ; count++ ){
		}
		return fList;
	}

	/**
	 * Throws NullPointerException for an unknown pager id and IndexOutOfBoundsException for a
	 * position past the stored pages.
	 */
	public View getPagerFragmentView(int postion, int viewPager) {
		return pagersViewsLstMap.get(viewPager).get(postion);
	}
	/**
	 * Its page count is the count passed to the constructor, not the size of either list; tab
	 * titles are read from titles by position.
	 */
	private class TabsViewPagerAdapter extends FragmentPagerAdapter {

		// Declare the number of ViewPager pages
		private final int noOfPages;
		List<String> titles = new ArrayList<>();
		List<Fragment> pageFragments = new ArrayList<>();
		public TabsViewPagerAdapter(FragmentManager fm,List<Fragment> pageFragments,List<String> titles,int count) throws MarkUpException {
			super(fm);
			this.titles = titles;
			this.noOfPages = count;
			this.pageFragments = pageFragments;
		}

		@Override
		public int getCount() {
			return noOfPages;
		}

		@Override
		public Fragment getItem(int position) {
			return pageFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return  titles.get(position);
		}
	}

	/**
	 * Builds a vertical container with a TabLayout above a ViewPager. Each child named segment
	 * contributes its title, empty when absent, and has its layout built through
	 * getItemViewForListView. The tabs take their titles from the adapter through
	 * setupWithViewPager; selecting a tab moves the pager, and page changes move the tab indicator
	 * back.
	 */
	private View getSegmentsToAdd(Node curChildItem, int linearLayoutParamType, View rootContainer) throws MarkUpException {

		CustomLinearLayout linearLayoutNew = new CustomLinearLayout(act);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams relativeLayoutParams = null;

		ViewGroup.LayoutParams layoutParams = linearLayoutParams;

		if (linearLayoutParamType == RELATIVE_LAYOUT_PARAM) {
			relativeLayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams = relativeLayoutParams;
		}
		linearLayoutNew.setOrientation(LinearLayout.VERTICAL);
		NamedNodeMap nodeMap = curChildItem.getAttributes();
		HashMap<String, String> extraMap = new HashMap<>();
		// selectionColor is read directly from the element and later colours the selected-tab
		// indicator.
		if (nodeMap.getNamedItem("selectionColor") != null) {
			extraMap.put("selectionColor", nodeMap.getNamedItem("selectionColor").getNodeValue());
		}
		linearLayoutNew = (CustomLinearLayout) getViewWithAttributeParams(nodeMap, linearLayoutNew, layoutParams, linearLayoutParamType, rootContainer);
		TabLayout tabLayout = new TabLayout(act);
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		if (extraMap.containsKey("selectionColor")) {
			int selectionColor = getColorValueToSet(extraMap.get("selectionColor"));
			tabLayout.setSelectedTabIndicatorColor(selectionColor);
		}
		linearLayoutNew.addView(tabLayout);

		NodeList childNodes = curChildItem.getChildNodes();

		List<Fragment> fList = new ArrayList<Fragment>();
		List<Node> segmentsNodeList = new ArrayList<Node>();
		List<String> segmentsList = new ArrayList<>();
		for(int i = 0; i < childNodes.getLength(); i++)
		{
			Node node = childNodes.item(i);
			if(node.getNodeName().equals("segment"))
			{
				NamedNodeMap nmap = node.getAttributes();
				String title = "";
				if(nmap.getNamedItem("title") != null)
					title = nmap.getNamedItem("title").getNodeValue();
			segmentsList.add(title);
				getItemViewForListView(node);
				segmentsNodeList.add(node);
			}
		}


		// The adapter uses the page fragment's child fragment manager, so pageFragment must
		// already be set.
		TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(pageFragment.getChildFragmentManager(), fList,segmentsList,fList.size());
		final ViewPager segmentsViewPager = new ViewPager(act);
		// generateViewId gives the pager a unique id, which a FragmentPagerAdapter uses when
		// tagging the fragments it adds.
		int segementViewPagerId=ViewPager.generateViewId();
		segmentsViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT)));
		segmentsViewPager.setId(segementViewPagerId);
		segmentsViewPager.setOffscreenPageLimit(fList.size());
		segmentsViewPager.setAdapter(adapter);


		linearLayoutNew.addView(segmentsViewPager);


		tabLayout.setupWithViewPager(segmentsViewPager);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				segmentsViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {


			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		segmentsViewPager.addOnPageChangeListener(
				new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		return linearLayoutNew;
	}

}
