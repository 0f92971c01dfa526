/*
 * Renders one record's summary screen. It takes the report and record position from the hosting
 * activity, builds the header and footer action menus and a page indicator, and then fills the
 * body. The body is either data blocks loaded by RelatedViewDownloaderTask or the layout of the
 * selected tab: a two-column table, a top-bottom list, a two-per-row grid or custom markup. Tab
 * clicks, data-block retries and image retries rebuild parts of the body through the same
 * construct methods, and all of them read the record values captured in onCreateView. Media fields
 * go through constructImageField, which uses a bitmap cached by the list fragment or starts a
 * load, and shows a retry view when offline. A static task list and a static state flag are shared
 * by every instance and drive print capture and cancellation, while onDestroyView releases bitmaps
 * and drops view references.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Record state lives only in fields set by the argument constructors. A fragment that the
 * framework recreates goes through the no-argument constructor, so zcRecord stays null and
 * onCreateView returns a null view.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, OnClickListener, OnLongClickListener,RelatedViewDownloaderTask.BottomSummaryViewObserver{
	
	// Report whose data blocks are parsed instead of zcReport when it is non-null; see
	// zcReportToBeParsed.
	private ZCReport subformView=null;
	private View v;
	private ImageView navigationIcon;
	private LinearLayout navigationLayout;
	private TableLayout table;
	// Values of zcRecord captured in onCreateView. Row and field builders look fields up here by
	// link name, or by index in print mode, and padding decisions use its size. It is nulled in
	// onDestroyView, so builders must not run after that.
	private List<ZCRecordValue> zcRecValues;
	private ZCRecord zcRecord=null;
	private ZCAsyncTask imgFillTask = null;
	// Media values collected while table rows are built. onPostExecute's print path checks whether
	// the list is empty.
	private List<ZCRecordValue> imgRecValues = new ArrayList<ZCRecordValue>();
	private ZohoMarkUpBuilder markUpBuilder=null;
	// Static, so it is shared by all summary fragments. Every image-filling task started by any
	// instance is added here, and cancelAllImageFillingTask cancels and clears them all at once,
	// including tasks of other instances.
	private static List<ZCAsyncTask> imgFillingTaskList = new ArrayList<ZCAsyncTask>();
	private ZCActionBarActivity mActivity;
	private Context context;
	// Static and reassigned from the activity on every onCreateView that has a record.
	private static DownloadManager downloadManager;
	// Value of the shared state flag after cancelTask; onPostExecute returns at once while state
	// holds it. The value 1 is set when a task starts.
	private static final int EMPTY = 1001;
	// Layout type codes passed to constructFields and constructImageField: ONE for table rows
	// built through createImageView, TWO for the top-bottom list and THREE for the two-per-row
	// grid.
	private static final int LAYOUT_TYPE_ONE = 1;
	private static final int LAYOUT_TYPE_TWO = 2;
	private static final int LAYOUT_TYPE_THREE = 3;
	// Pixel width available to the table: either the screen width or the bottom-sheet header
	// width, minus the theme's left and right padding on both sides.
	private float tableWidth;
	private HashMap<String, Bitmap> bmpHashMap = new HashMap<String, Bitmap>();
	private Display display;
	// Position shown in the page indicator, compared with recordPosition to pick the print target.
	private int pagenumber;
	private List<ZCTab> tabs=new ArrayList<ZCTab>();
	// Static flag shared across instances. imageFillingTask sets it to 1 and cancelTask sets it to
	// EMPTY, so a cancel in one fragment also silences onPostExecute in every other fragment until
	// some fragment starts a new task.
	private static int state = 1;
	private LruCache<String, Bitmap> memoryCache = null;
	// Index of this record in its list, -1 when unknown. Depending on the host it comes from the
	// ViewPager, the table fragment, setRecordPosition or the print intent extra.
	private int recordPosition=-1;
	// Group and in-group positions, filled only for grouped non-calendar reports from the report's
	// position map; otherwise they stay -1. Both are passed to menus and action dialogs.
	private int groupPosition=-1;
	private int positionOfRecordInGroup=-1;
	// True while this fragment serves a print request. Rows then come from every record value
	// instead of tab components, and onPostExecute clears it once the table has been handed over.
	private boolean isFromPrint = false;
	float scale=0;
	private ProximaNovaTextView page;
	// Instance field reused as scratch by constructFields, which overwrites it for every field it
	// renders.
	String displayValue="";
	private LinearLayout summarylayout,customlayout;
	private int selectedTabTextColor,selectedTabBottomViewColor,selectedTabDividerColor;
	// Right-most visible tab. It gets a rounded right-corner background when another tab is
	// selected and the theme asks for rounded padding.
	private ProximaNovaTextView lastTab;
	private LayoutInflater inflater;
	private Intent intent;
	private ProximaNovaTextView noFieldsTextView;
	private boolean isAudioFileExists;
	private LinearLayout headerMenuLayoutParent;
	private boolean offline = false;
	private ZCReport zcReport = null;
	private Toolbar mToolbar;
	private LinearLayout dataBlocksLinearLayout;
	private HashMap<String, Object> videoDownloaderThreadMap = new HashMap<String, Object>();
	private static List<String> videoDownloaderRunningThreads = new ArrayList<String>();
	private LinearLayout footerMenuLayoutParent;


	// Top-level MIME type of the current row's display value, for example "image" for a value
	// ending in ".jpg". insertRowIntoTable resets it to null at the start of each row.
	private String typeForFileUpload = null;
	// True only when a TableViewFragment was passed in. The layout then comes from that fragment's
	// bottom sheet, and widths follow its header in landscape.
	private boolean isTableView = false;
	private Fragment frag;



	// When true, onCreateView keeps the recordPosition it has instead of reading the ViewPager.
	private boolean isMapView = false;

	private boolean menuVisibility = false;
	static long downloadReferenceId=-1;
	private TableViewFragment tableFragment = null;
	// Read once in onCreateView; a global layout listener is registered only if this is already
	// non-null at that moment.
	private OnGlobalLayoutChangeListener onGlobalLayoutChangeListener;
	// Layout params handed over by onNewTableColumnAdded. updateSummaryLayoutSize turns them into
	// weights once and then drops the list.
	private List<ViewGroup.LayoutParams> layoutOneParamsList;
	// First anchor href found in each field's value, stored by createView. The field's click
	// listener reads it back when tapped, and the map is cleared in onDestroyView.
	private HashMap<ZCField,String> hrefStrings = new HashMap<ZCField, String>();
	// Set when the current report has detail-view data blocks; those blocks then replace the tab
	// layouts.
	private boolean isDataBlocksView = false;
	// Set when at least one data block shows another report.
	private boolean hasRelatedBlocks = false;
	// True for every fragment built by the table-view constructor, whether or not a
	// TableViewFragment was given; reported through isBottomSummaryView.
	private boolean isBottomSummaryView = false;
	URL url = null;
	Bitmap previewBitMap = null;
	
	// Report whose data blocks are iterated: zcReport by default, or subformView when one was
	// supplied.
	private ZCReport zcReportToBeParsed;

	// Used when the framework recreates the fragment. The record stays null, so onCreateView
	// builds nothing and returns null.
	public DetailViewFragment() {
		super();
		zcRecord=null;
	}

	// Constructor for the paged summary. It stores the record, its page number, the tabs to show,
	// the markup builder for custom layouts and an optional subform report.
	public DetailViewFragment(ZCRecord zcRecord,int pagenumber,List<ZCTab> tabs,ZohoMarkUpBuilder markUpBuilder,ZCReport subformView,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper) {
		super();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.markUpBuilder=markUpBuilder;
		this.subformView=subformView;
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}

	// Same as the paged constructor, plus the map-view flag that keeps onCreateView from reading
	// the record position from a ViewPager.
	public DetailViewFragment(ZCRecord zcRecord,int pagenumber,List<ZCTab> tabs,ZohoMarkUpBuilder markUpBuilder,ZCReport subformView,boolean isMapView,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper) {
		super();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.markUpBuilder=markUpBuilder;
		this.subformView=subformView;
		this.isMapView = isMapView;
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}
	
	// Constructor for the bottom-sheet summary inside a table view. subformView is left null here.
	public DetailViewFragment(ZCRecord zcRecord,int pagenumber,List<ZCTab> tabs,ZohoMarkUpBuilder markUpBuilder,TableViewFragment tableFragment,boolean isTableView,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper) {
		super();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.markUpBuilder=markUpBuilder;
		this.isBottomSummaryView = true;
		// Without a table fragment the flags stay off, and onCreateView inflates its own layout as
		// in the paged case.
		if(tableFragment != null){
			this.tableFragment = tableFragment;
			this.recordPosition=tableFragment.getRecordPosition();
			this.zcReport = tableFragment.getZCView();
			this.isTableView = true;
		}
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}
	
	// Besides the base call, this only runs MobileUtil.startAppFromSplashIfAppKilled; all record
	// and view setup happens in onCreateView.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MobileUtil.startAppFromSplashIfAppKilled(getActivity()))
			return;
	}

	// Builds the whole summary in order: report and positions, menus, page indicator, container
	// backgrounds, then tabs or data blocks. It returns null when no record was given. The steps
	// depend on each other: menus need zcReport and the positions, and the row builders need
	// zcRecValues, tableWidth and noFieldsTextView set first.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared so a call without a record returns null instead of a view left from an earlier
		// call.
		v=null;
		// getContext is overridden to return mActivity, so context can only be read after
		// mActivity is assigned.
		mActivity = (ZCActionBarActivity) getActivity();
		scale = getResources().getDisplayMetrics().density;
		display = mActivity.getWindowManager().getDefaultDisplay();
		context = getContext();
		// Keeps the soft keyboard from resizing or panning this window while the summary is shown.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.inflater=inflater;
		if(zcRecord != null){
	 		// Starts from the globally current report. A list fragment found later can replace it.
	 		zcReport = ZOHOCreator.getCurrentView();
	 		// A report with any detail-view data block switches the body to data blocks. The loop
	 		// then stops at the first block that shows another report.
	 		if (zcReport != null && zcReport.getDetailViewDatablocksList().size() > 0) {
	 			isDataBlocksView = true;
				if (zcReport.getDetailViewDatablocksList().size() > 0) {
					for (int i = 0; i < zcReport.getDetailViewDatablocksList().size(); i++) {
						if (zcReport.getDetailViewDatablocksList().get(i).getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT) {
							hasRelatedBlocks = true;
							break;
						}
					}
				}
	 		}
			// The table bottom sheet supplies an already existing view; every other host gets a
			// freshly inflated summary layout.
			if(!isTableView)
				v=inflater.inflate(R.layout.myfragmentsummary_layout, container, false);
			else
				v = tableFragment.getBottomSheetFragment();
			v.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryBGColor()));
			downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			// Both three-button bars start hidden.
			v.findViewById(R.id.footer_layout_three_button).setVisibility(View.GONE);

			v.findViewById(R.id.layout_three_button).setVisibility(View.GONE);
			LinearLayout headerLayoutThreeButtonLinearLayout = (LinearLayout) v.findViewById(R.id.layout_three_button);
			headerMenuLayoutParent = (LinearLayout) headerLayoutThreeButtonLinearLayout.findViewById(R.id.threebuttonparentlin);

			// Reset for each build; filled again only for grouped reports further down.
			groupPosition=-1;
			positionOfRecordInGroup= -1;
			// Paged hosts keep a ViewPager, and its current item is this record's position.
			if(mActivity instanceof DetailViewListActivity){
				intent = ((DetailViewListActivity) mActivity).getIntent();
				frag = ((DetailViewListActivity)mActivity).getSupportFragmentManager().findFragmentById( R.id.fragment_place);
				recordPosition = ((ViewPager) mActivity.findViewById(R.id.viewpager)).getCurrentItem();
			}
			else if(mActivity instanceof ApplicationDashBoardActivity || mActivity instanceof ListReportActivity || mActivity instanceof MapViewActivity || mActivity instanceof PageDisplayActivity || mActivity instanceof HTMLViewActivity){
				intent = mActivity.getIntent();
				frag = mActivity.getSupportFragmentManager().findFragmentById( R.id.fragment_place);
				// Table and map hosts already supplied the position, through the constructor or
				// setRecordPosition.
				if ((!isTableView) && (!isMapView)) {
					recordPosition = ((ViewPager) mActivity.findViewById(R.id.viewpager)).getCurrentItem();
				}
			}
			
			// When the list fragment is present, its report is used. The record's sprite images
			// are also queued for download.
			if(frag != null && frag instanceof DetailViewListFragment){
				zcReport = ((DetailViewListFragment)frag).getZCView();
				MCSpriteImageDownloader mcSpriteImageDownloader=((DetailViewListFragment)frag).getMCSpriteImageDownloader();
				if(mcSpriteImageDownloader!=null)
					mcSpriteImageDownloader.downloadImagesForRecord(zcRecord);
			}
			
				// Position-map entries have the form "group##index". For example, "2##5" gives
				// groupPosition 2 and positionOfRecordInGroup 5. The size check only admits
				// recordPosition values below the map's entry count.
				if(zcReport!=null && zcReport.isGrouped() && !zcReport.isCalendarGrouped()){
					HashMap<Integer,String> mainMap=new HashMap<Integer, String>();
					mainMap=(zcReport.getGroupPostionHashMap());
					if(mainMap!=null && recordPosition<mainMap.size()){
						String str=mainMap.get(recordPosition);
						String[] strPosition= str.split("##");
						groupPosition=Integer.parseInt(strPosition[0]);
						positionOfRecordInGroup=Integer.parseInt(strPosition[1]);
					}
				}
			
				// Menus use the material variant only outside the table bottom sheet.
				Boolean isLayoutTypeOne = false;
				if(ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL && !isTableView){
					isLayoutTypeOne = true;
				}
				
				Display display = mActivity.getWindowManager().getDefaultDisplay();
				int screenWidth= display.getWidth();
				// In landscape the bottom sheet is narrower than the screen, so menus are laid out
				// for the header width.
				if(isTableView && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					screenWidth = tableFragment.getHeaderLayoutWidthForBottomSheet();
				}
				// Menus need a report; without one, both bars stay hidden.
				if(zcReport != null){
					View headerLabIconView=v.findViewById(R.id.header_layout);
					MobileUtil.updateMenuLayout(headerLayoutThreeButtonLinearLayout, zcRecord.getHeaderMenuActionInSummary(), mActivity, null, zcReport, screenWidth, recordPosition, groupPosition, positionOfRecordInGroup, isLayoutTypeOne);
					// The shadow variant depends on whether the report is showing its offline view
					// or there is no network.
					MobileUtil.setShadowForHeaderMenu(mActivity, headerLabIconView,true,zcReport.isShowingOfflineView()||!MobileUtil.isNetworkAvailable(mActivity));
					LinearLayout footerLayoutThreeButtonLinearLayout = (LinearLayout) v.findViewById(R.id.footer_layout_three_button);
					footerMenuLayoutParent = (LinearLayout) footerLayoutThreeButtonLinearLayout.findViewById(R.id.threebuttonparentlin);
					MobileUtil.updateMenuLayout(footerLayoutThreeButtonLinearLayout, zcRecord.getFooterMenuActionInSummary(), mActivity, null, zcReport, screenWidth, recordPosition, groupPosition, positionOfRecordInGroup, isLayoutTypeOne);
				}
				
				final RelativeLayout layout1= (RelativeLayout) v.findViewById(R.id.layout1);
			// The listener sees the field each time it fires. Setting the field to null later
			// makes it unregister itself, using the removal method the running API level supports.
			if(onGlobalLayoutChangeListener != null){
			ViewTreeObserver vto = layout1.getViewTreeObserver(); 
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	            @SuppressWarnings("deprecation")
				@Override 
	            public void onGlobalLayout() { 
	               if(onGlobalLayoutChangeListener != null){
						onGlobalLayoutChangeListener.onGlobalLayoutChange(layout1);
					}else{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							layout1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							layout1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}						
					}
	            } 
	        });	 
			}

			// Local density shadowing the field scale; the listeners below capture this one.
			final float scale = getResources().getDisplayMetrics().density;
			layout1.setPadding((int) (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale), (int) (0 * scale), (int) (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale), (int) (0 * scale));
			// For example, a 1080 px screen with 10 dp padding at density 3 gives 1080 − 2 × 30 =
			// 1020 px of table width.
			if(isTableView && tableFragment!=null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				tableWidth= tableFragment.getHeaderLayoutWidthForBottomSheet()-(2* (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale));
			}
			else{
			tableWidth= display.getWidth()-(2* (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale));
			}
			page = (ProximaNovaTextView) v.findViewById(R.id.pagenumbrtxt);
			page.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.getRecordSummaryPageIndexTextSize());
			page.setIsFixedFontSize(false);
			// Marks the flow as offline; this flag is passed to every data-block task and image
			// preview.
			if(intent!=null){
				offline=intent.getBooleanExtra("OFFLINE_ENTRIES",false);
			}
			mToolbar = (Toolbar)mActivity.findViewById(R.id.toolBar);
			final NestedScrollView scrollView = (NestedScrollView) v.findViewById(R.id.layoutScroll);

			// Does nothing when called. The touch listener below attaches it to the scroll view's
			// tree observer on the first touch.
			final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				@SuppressLint("NewApi")
				@Override
				public void onScrollChanged() {
				}
			};

			// A ViewTreeObserver can stop being alive, for example after the view is re-attached.
			// The listener is then moved to the current observer. Returning false leaves the touch
			// to the scroll view.
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				private ViewTreeObserver observert;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (observert == null) {
						observert = scrollView.getViewTreeObserver();
						observert.addOnScrollChangedListener(onScrollChangedListener);
					} else if (!observert.isAlive()) {
						observert.removeOnScrollChangedListener(onScrollChangedListener);
						observert = scrollView.getViewTreeObserver();
						observert.addOnScrollChangedListener(onScrollChangedListener);
					}
					return false;
				}
			});


			// Precedence reads as: subform summary, OR (no report or page numbers disabled) AND
			// the box app. Either case hides the indicator.
			if(intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false) || ((zcReport == null) || !zcReport.isPageNumberEnabled()) && MobileUtil.isZohoBoxApp(mActivity)){
				page.setVisibility(View.GONE);
			}else{
				page.setTextStyle(ProximaNovaTextStyle.NORMAL);
				// Works out the indicator text. A size of -1 stands for "more records may follow"
				// and shows the "many" label, while an empty text hides the indicator.
				int size=0;
				String pageText="";
				// The list fragment's loaded records give the count.
				if(frag != null && frag instanceof DetailViewListFragment){
					size=((DetailViewListFragment)frag).getRecords(zcReport).size();
				}
				// Record components and views opened from a view list use the loaded count only
				// when loading has finished.
				if((ZOHOCreator.getCurrentComponent()!=null && ZOHOCreator.getCurrentComponent().getType().equals("record")) || (mActivity.getIntent().getStringExtra("FROM")!=null && mActivity.getIntent().getExtras().getString("FROM", "").equals("VIEW"))){
					if(zcReport.getType() != null && zcReport.getType().equals("kanban")){
						// Kanban counts are final only when the current column is fully loaded;
						// otherwise size becomes -1.
						size = zcReport.getCurrentKanbanColumn() != null && !zcReport.getCurrentKanbanColumn().isLastReached()?-1:size;
					}else{
						// For other report types, for example, 20 loaded records give 20 if the
						// last page was reached and -1 if not.
						size = zcReport.isLastReached()?size:-1;
					}
					// For example, page 3 of 20 becomes "3", then the "of" label, then "20". The
					// branches below replace this text for search results, unknown totals and
					// single records.
					pageText=pagenumber+" "+getString(R.string.recordsummary_label_of)+" "+size;
					// Global search results count the fragment's records directly and fall back to
					// the "many" label while more results exist.
					if(zcReport != null && zcReport.isGlobalSearchResultView()){
						int sizeofRecords = ((DetailViewListFragment)frag).getRecords(zcReport).size();
						if(zcReport.isHasMoreElements()){
							pageText=pagenumber+" "+getResources().getString(R.string.recordsummary_label_many);
						}else{
							pageText=pagenumber+" "+getString(R.string.recordsummary_label_of)+" "+sizeofRecords;
						}
					}else if(size == -1){
						// Unknown total. A lone record instead leaves pageText empty, which hides
						// the indicator.
						pageText=pagenumber+" "+getResources().getString(R.string.recordsummary_label_many);
					}else if(size == 1)
						 pageText = "";
				}
				else if(isTableView){
					// The table bottom sheet counts all records held for the report.
					pageText=pagenumber+" "+getString(R.string.recordsummary_label_of)+" "+MobileUtil.getRecords(zcReport).size();
				}
				else if(mActivity.getIntent().getStringExtra("FROM")!=null && (mActivity.getIntent().getExtras().getString("FROM", "").equals("CAL") || mActivity.getIntent().getExtras().getString("FROM", "").equals("MAP"))){
					// Calendar and map flows show the count only with more than one record and
					// when the summary was not opened directly.
					if(size != 1 && !mActivity.getIntent().getBooleanExtra("IS_OPEN_SUMMARY_DIRECTLY", false)){
						pageText=pagenumber+" "+getString(R.string.recordsummary_label_of)+" "+size;
					}else{
						pageText = "";
					}
			}
				else if(mActivity.getIntent().getBooleanExtra("notification", false)){
				}
				else{
					// Any other host counts the entries of the base subform field stored by
					// MobileUtil. With no entries the text stays empty and the indicator is
					// hidden.
					ZCField subformField=(ZCField)MobileUtil.getUserObject("BASESUBFORMFIELD");
					List<Object> subFormEntryList= new ArrayList<Object>();
					if(subformField != null){
						for (int i = 0; i < subformField.getSubFormEntriesSize(); i++) {
							subFormEntryList.add(subformField.getSubFormEntry(i));
						}
					}
					if(subFormEntryList.size()>0){
						pageText=pagenumber+" "+getString(R.string.recordsummary_label_of)+" "+subFormEntryList.size();
					}
				}
				// The CRM-choices flow never shows the indicator.
				if(pageText!=null && !pageText.isEmpty()&& !mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)){
					page.setText(pageText);
					page.setVisibility(View.VISIBLE);
				}else{
					page.setVisibility(View.GONE);
				}
			}
			summarylayout=(LinearLayout) v.findViewById(R.id.summarylayout);
			customlayout=(LinearLayout) v.findViewById(R.id.customLayoutContainer);
			// The table bottom sheet has its own "no fields" text view. The row builders show
			// whichever one is chosen here when there is nothing to render.
			if (isTableView) {
				noFieldsTextView = (ProximaNovaTextView) v.findViewById(R.id.textview_to_display_no_fields_available_tableview);
			} else {
				noFieldsTextView = (ProximaNovaTextView) v.findViewById(R.id.textview_to_display_no_fields_available);
			}
			noFieldsTextView.setIsFixedFontSize(true);
			table=(TableLayout) v.findViewById(R.id.tablelayoutInSummary);
			dataBlocksLinearLayout = (LinearLayout) v.findViewById(R.id.datablocks_linear_layout);
			dataBlocksLinearLayout.removeAllViews();
			// Each theme layout gets its own look for the three containers: rounded cards with
			// elevation, a flat light-grey border, or the classic shadow.
			if (ZCTheme.layoutType == ZCTheme.LAYOUT_MATERIAL) {
				// Material cards are inset by the theme's side padding with 15 dp above and below.
				RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) table.getLayoutParams();
				int sideMargin = MobileUtil.dp2px(ZCTheme.getRecordSummaryLeftAndRightPaddingWidth(), context);
				rLayoutParams.setMargins(sideMargin, MobileUtil.dp2px(15, context), sideMargin, MobileUtil.dp2px(15, context));
				table.setLayoutParams(rLayoutParams);
				table.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
				summarylayout.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
				customlayout.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
				MobileUtil.setElevation(2, table, getContext());
			} else if (ZCTheme.layoutType == ZCTheme.LAYOUT_FLAT) {
				// One border drawable is shared by all three containers.
				GradientDrawable borderDrawable = new GradientDrawable();
				String borderColor = "#d3d3d3";
				borderDrawable.setColor(Color.parseColor(borderColor));
				borderDrawable.setStroke(1, Color.parseColor(borderColor));
				// setBackground exists only from Jelly Bean on; older devices use the deprecated
				// setter.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					table.setBackgroundDrawable(borderDrawable);
					summarylayout.setBackgroundDrawable(borderDrawable);
					customlayout.setBackgroundDrawable(borderDrawable);
				} else {
					table.setBackground(borderDrawable);
					summarylayout.setBackground(borderDrawable);
					customlayout.setBackground(borderDrawable);
				}
			} else {
				table.setBackgroundResource(R.drawable.summary_shadow_classic);
				summarylayout.setBackgroundResource(R.drawable.summary_shadow_classic);
				customlayout.setBackgroundResource(R.drawable.summary_shadow_classic);
			}
			// Snapshot of the record's values; every renderer below reads this list.
			zcRecValues=zcRecord.getValues();
			// Both print flows enter print mode. A single print clears the shared table list
			// first, while bulk print keeps adding to it.
			if (mActivity.getIntent().getBooleanExtra("fromPrint", false) || mActivity.getIntent().getBooleanExtra("fromBulkPrint", false)) {
				if (mActivity.getIntent().getBooleanExtra("fromPrint", false)) {
					MobileUtil.getRecordSummaryTableLayoutList().clear();
				}
				// Incremented so that it can be compared with pagenumber. For example, POSITION 2
				// becomes 3 and matches the fragment whose page number is 3.
				recordPosition = mActivity.getIntent().getIntExtra("POSITION", -1);
				recordPosition++;
				isFromPrint = true;
			}

			// Normal display with tabs. A print request falls through to the next branch.
			if(tabs.size()>0 && !isFromPrint){
				LinearLayout tabLayout=(LinearLayout)v.findViewById(R.id.tabLayout);
				final ProximaNovaTextView tab1=(ProximaNovaTextView) v.findViewById(R.id.tab1);
				final ProximaNovaTextView tab2=(ProximaNovaTextView) v.findViewById(R.id.tab2);
				final ProximaNovaTextView tab3=(ProximaNovaTextView) v.findViewById(R.id.tab3);
				final ProximaNovaTextView tab4=(ProximaNovaTextView) v.findViewById(R.id.tab4);
				final View tab1view=v.findViewById(R.id.tab1_view);
				final View tab2view=v.findViewById(R.id.tab2_view);
				final View tab3view=v.findViewById(R.id.tab3_view);
				// The selected-tab colours default to the app theme colour. Theme values that
				// start with "#" are parsed and override it.
				selectedTabTextColor = MobileUtil.getThemeColor(mActivity);
				if(ZCTheme.getRecordSummarySelectedTabBarTextColor().startsWith("#")){
					selectedTabTextColor = Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarTextColor());
				}
				
				selectedTabBottomViewColor = MobileUtil.getThemeColor(mActivity);
				selectedTabDividerColor = MobileUtil.getThemeColor(mActivity);
				if(ZCTheme.getRecordSummarySelectedTabBarBottomViewColor().startsWith("#")){
					selectedTabBottomViewColor = Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarBottomViewColor());
					selectedTabDividerColor = Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor());
				}
				
				// The tab bar appears only for two or more tabs. Only the counts 2, 3 and 4 are
				// wired, each to the fixed tab views from the layout.
				if(tabs.size()>1){
					tabLayout.setVisibility(View.VISIBLE);
					// The classic layout drops the bottom margin and adds small top and side
					// margins.
					if(ZCTheme.getLayoutType() == ZCTheme.LAYOUT_CLASSIC){
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
						lp.bottomMargin = 0;
						lp.topMargin=(int) (15 * scale);
						lp.leftMargin=(int) (2 * scale);
						lp.rightMargin=(int) (2 * scale);
					}
					// The bar's padding equals its border width, so the border drawn by the stroke
					// shows around the tabs.
					tabLayout.setPadding(ZCTheme.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.getRecordSummaryTabBarLayoutBorderWidth());
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
					// Rounded corners only when the theme asks for side padding.
					if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
						gradientDrawable.setCornerRadius(10);
					}
					gradientDrawable.setStroke(ZCTheme.getRecordSummaryTabBarLayoutBorderWidth(), Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						tabLayout.setBackgroundDrawable(gradientDrawable);
					} else {
						tabLayout.setBackground(gradientDrawable);
					}
					// The material layout replaces the border drawable with its own shadow
					// resource.
					if (ZCTheme.layoutType == ZCTheme.LAYOUT_MATERIAL) {
						tabLayout.setBackgroundResource(R.drawable.summary_shadow_material);
					}
					// Tab 1 starts selected: selected text colour, background and divider styling.
					tab1.setVisibility(View.VISIBLE);
					tab1.setTextColor(selectedTabTextColor);
					tab1.setBackgroundColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
					tab1view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
					tab1view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
					// Resources share drawable state between users of the same resource. mutate
					// gives this copy its own state, so colouring it does not recolour other tabs.
					LayerDrawable layerDrawable =(LayerDrawable) (context.getResources().getDrawable(R.drawable.recordsummarytab_bg));
					layerDrawable.mutate();
					final GradientDrawable strokeGradientDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.selected_tab_border_color);
					tab1view.setBackgroundColor(selectedTabDividerColor);
					strokeGradientDrawable.setColor(selectedTabBottomViewColor);
					final GradientDrawable bgGradientDrawable = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.selected_tab_bgcolor);			
					bgGradientDrawable.setColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
					if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
						// GradientDrawable radii come as (x, y) pairs for top-left, top-right,
						// bottom-right and bottom-left. This array rounds only the two left
						// corners, which suits the first tab.
						strokeGradientDrawable.setCornerRadii(new float []{10,10,0,0,0,0,10,10});
						bgGradientDrawable.setCornerRadii(new float []{10,10,0,0,0,0,10,10});
					}
					// setLayerInsetBottom exists only from API 23. It insets layer 1 from the
					// bottom by the theme's bottom-view width in dp × density, so that layer does
					// not draw in that band.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						layerDrawable.setLayerInsetBottom(1, (int)(ZCTheme.getRecordSummarySelectedTabBarBottomViewWidth() * scale));						
					}
					// Older devices need the deprecated setter.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {					
						tab1.setBackgroundDrawable(layerDrawable);
					} else {
						tab1.setBackground(layerDrawable);
					}
					
					// Each tab count shows that many tabs with their names and middle dividers,
					// paints the unselected ones white and records the last one in lastTab.
					if(tabs.size() == 4){
						tab1.setVisibility(View.VISIBLE);
						tab1view.setVisibility(View.VISIBLE);
						tab2.setVisibility(View.VISIBLE);
						tab2view.setVisibility(View.VISIBLE);
						tab3.setVisibility(View.VISIBLE);
						tab3view.setVisibility(View.VISIBLE);
						tab4.setVisibility(View.VISIBLE);
						tab1.setText(tabs.get(0).getTabName());
						tab2.setText(tabs.get(1).getTabName());
						tab3.setText(tabs.get(2).getTabName());
						tab4.setText(tabs.get(3).getTabName());
						tab2view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
						tab2view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
						tab3view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
						tab3view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
						tab1.getLayoutParams();
						tab2.setBackgroundColor(getResources().getColor(R.color.white));
						tab3.setBackgroundColor(getResources().getColor(R.color.white));
						tab4.setBackgroundColor(getResources().getColor(R.color.white));
						if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
							tab4.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
						}
						lastTab=tab4;

					}
					else if(tabs.size() == 3){
						tab1.setVisibility(View.VISIBLE);
						tab1view.setVisibility(View.VISIBLE);
						tab2.setVisibility(View.VISIBLE);
						tab2view.setVisibility(View.VISIBLE);
						tab3.setVisibility(View.VISIBLE);
						tab1.setText(tabs.get(0).getTabName());
						tab2.setText(tabs.get(1).getTabName());
						tab3.setText(tabs.get(2).getTabName());
						tab2view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
						tab2view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
						tab2.setBackgroundColor(getResources().getColor(R.color.white));
						tab3.setBackgroundColor(getResources().getColor(R.color.white));
						if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
							tab3.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
						}
						lastTab=tab3;
					}
					else if(tabs.size() == 2){
						tab1.setVisibility(View.VISIBLE);
						tab1view.setVisibility(View.VISIBLE);
						tab2.setVisibility(View.VISIBLE);
						tab1.setText(tabs.get(0).getTabName());
						tab2.setText(tabs.get(1).getTabName());
						tab2.setBackgroundColor(getResources().getColor(R.color.white));
						if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
							tab2.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
						}
						lastTab=tab2;
					}
					// Renders tab 0's content by its type: custom markup, table, top-bottom list
					// or two-per-row grid. It then restyles all four tabs so only tab 1 looks
					// selected, rebuilding the selected background from a freshly mutated layer
					// drawable.
					tab1.setOnClickListener(new OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View arg0) {
							// A custom-layout tab takes precedence over its layout type.
							if(tabs.get(0).isCustomLayout())
							{
								setViewForCustomLayout(tabs.get(0));

							}
							else if(tabs.get(0).getTabLayoutType() == ZCTab.TABLE_LAYOUT_TYPE){
								// The table path hides the custom container; constructTableLayout
								// toggles the table and summary containers itself.
								customlayout.setVisibility(View.GONE);
								{
									List<ZCCell> components = tabs.get(0).getComponents(); 
									long time1=System.currentTimeMillis();
									constructTableLayout(components);
									long time2=System.currentTimeMillis();

								}
							}else if(tabs.get(0).getTabLayoutType() == ZCTab.TOP_BOTTOM_LAYOUT_TYPE){
								// The list and grid paths empty the summary container first, so
								// repeated clicks do not stack copies.
								summarylayout.removeAllViews();
								table.setVisibility(View.GONE);
								customlayout.setVisibility(View.GONE);
								summarylayout.setVisibility(View.VISIBLE);
								long time1=System.currentTimeMillis();
								summarylayout.addView(constructTopBottomSummary(tabs.get(0).getComponents(),zcRecord.getValues()));
								long time2=System.currentTimeMillis();

							} else if(tabs.get(0).getTabLayoutType() == ZCTab.CUSTOMXML_LAYOUT_TYPE){
								summarylayout.removeAllViews();
								table.setVisibility(View.GONE);
								customlayout.setVisibility(View.GONE);
								summarylayout.setVisibility(View.VISIBLE);
								long time1=System.currentTimeMillis();
								summarylayout.addView(constructLayoutThree(tabs.get(0).getComponents(),zcRecord.getValues()));
								long time2=System.currentTimeMillis();
							}
							// All four tabs are restyled, including ones hidden for smaller tab
							// counts.
							tab1.setBackgroundColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
							tab2.setBackgroundColor(getResources().getColor(R.color.white));
							tab3.setBackgroundColor(getResources().getColor(R.color.white));
							tab4.setBackgroundColor(getResources().getColor(R.color.white));
							tab1.setTextColor(selectedTabTextColor);
							tab2.setTextColor(getResources().getColor(R.color.black));
							tab3.setTextColor(getResources().getColor(R.color.black));
							tab4.setTextColor(getResources().getColor(R.color.black));
							tab1view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
							tab1view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
							tab2view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
							tab2view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
							tab3view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
							tab3view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));

							LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
							layerDrawable.mutate();
							final GradientDrawable strokeGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_border_color);
							tab1view.setBackgroundColor(selectedTabDividerColor);
							strokeGradientDrawable.setColor(selectedTabBottomViewColor);
							final GradientDrawable bgGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_bgcolor);			
							bgGradientDrawable.setColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
							// With rounded padding, tab 1 gets left-rounded corners and the last
							// tab gets back its right-rounded resource.
							if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
								strokeGradientDrawable.setCornerRadii(new float []{10,10,0,0,0,0,10,10});
								bgGradientDrawable.setCornerRadii(new float []{10,10,0,0,0,0,10,10});
								lastTab.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
							}
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
								layerDrawable.setLayerInsetBottom(1, (int)(ZCTheme.getRecordSummarySelectedTabBarBottomViewWidth() * scale));						
							}
							// Same selected-background choice by API level as the initial setup.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								tab1.setBackground(layerDrawable);
							} else {
								tab1.setBackgroundDrawable(layerDrawable);
							}
						}
					});

					// Renders tab index 1 and marks tab 2 as selected. The dividers on both sides
					// of tab 2 take the selected colour.
					OnClickListener tab2Listener =  new OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View arg0) {
							// Same order of layout checks as the first tab.
							if(tabs.get(1).isCustomLayout())
							{
								setViewForCustomLayout(tabs.get(1));
							}
							else if(tabs.get(1).getTabLayoutType() == ZCTab.TABLE_LAYOUT_TYPE){
								customlayout.setVisibility(View.GONE);
								List<ZCCell> components =tabs.get(1).getComponents();
								constructTableLayout(components);
							}else if(tabs.get(1).getTabLayoutType() == ZCTab.TOP_BOTTOM_LAYOUT_TYPE){
								customlayout.setVisibility(View.GONE);
								summarylayout.setVisibility(View.VISIBLE);
								summarylayout.removeAllViews();
								table.setVisibility(View.GONE);
								summarylayout.addView(constructTopBottomSummary(tabs.get(1).getComponents(),zcRecord.getValues()));
							}else if(tabs.get(1).getTabLayoutType() == ZCTab.CUSTOMXML_LAYOUT_TYPE){
								customlayout.setVisibility(View.GONE);
								summarylayout.removeAllViews();
								table.setVisibility(View.GONE);
								summarylayout.setVisibility(View.VISIBLE);
								summarylayout.addView(constructLayoutThree(tabs.get(1).getComponents(),zcRecord.getValues()));
							}
								// Deselects tabs 1, 3 and 4 by white background and black text.
								tab1.setBackgroundColor(getResources().getColor(R.color.white));
								tab2.setBackgroundColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
								tab3.setBackgroundColor(getResources().getColor(R.color.white));
								tab4.setBackgroundColor(getResources().getColor(R.color.white));
								tab1.setTextColor(getResources().getColor(R.color.black));
								tab2.setTextColor(selectedTabTextColor);
								tab3.setTextColor(getResources().getColor(R.color.black));
								tab4.setTextColor(getResources().getColor(R.color.black));
								tab1view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
								tab1view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
								tab2view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
								tab2view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
								tab3view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
								tab3view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
								LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
								layerDrawable.mutate();
								final GradientDrawable strokeGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_border_color);
								tab1view.setBackgroundColor(selectedTabDividerColor);
								tab2view.setBackgroundColor(selectedTabDividerColor);
								strokeGradientDrawable.setColor(selectedTabBottomViewColor);
								final GradientDrawable bgGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_bgcolor);			
								bgGradientDrawable.setColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
									layerDrawable.setLayerInsetBottom(1, (int)(ZCTheme.getRecordSummarySelectedTabBarBottomViewWidth() * scale));						
								}
								// If tab 2 is also the last tab, its own background rounds the
								// right corners; otherwise the last tab keeps its rounded
								// resource. Tab 1 gets its left-rounded resource back.
								if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
									if(lastTab==tab2){
										strokeGradientDrawable.setCornerRadii(new float []{0,0,10,10,10,10,0,0});
										bgGradientDrawable.setCornerRadii(new float []{0,0,10,10,10,10,0,0});
									}else{
										lastTab.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
									}
									tab1.setBackgroundResource(R.drawable.rnd_crnr_tablay_left);
								}

								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									tab2.setBackgroundDrawable(layerDrawable);
								} else {
									tab2.setBackground(layerDrawable);
								}

							}
						};
						tab2.setOnClickListener(tab2Listener);
						// Renders tab index 2 and marks tab 3 as selected; tabs.get(2) exists only
						// when three or more tabs were given.
						tab3.setOnClickListener(new OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(View arg0) {
								if(tabs.get(2).isCustomLayout())
								{
									setViewForCustomLayout(tabs.get(2));
								}
								else if(tabs.get(2).getTabLayoutType() == ZCTab.TABLE_LAYOUT_TYPE){
									customlayout.setVisibility(View.GONE);
									List<ZCCell> components = tabs.get(2).getComponents();
									constructTableLayout(components);
								}else if(tabs.get(2).getTabLayoutType() == ZCTab.TOP_BOTTOM_LAYOUT_TYPE){
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									summarylayout.addView(constructTopBottomSummary(tabs.get(2).getComponents(),zcRecord.getValues()));
								}else if(tabs.get(2).getTabLayoutType() == ZCTab.CUSTOMXML_LAYOUT_TYPE){
									customlayout.setVisibility(View.GONE);
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									summarylayout.addView(constructLayoutThree(tabs.get(2).getComponents(),zcRecord.getValues()));
								}
								// Deselects the other tabs; the dividers next to tab 3 take the
								// selected colour.
								tab1.setBackgroundColor(getResources().getColor(R.color.white));
								tab2.setBackgroundColor(getResources().getColor(R.color.white));
								tab3.setBackgroundColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
								tab4.setBackgroundColor(getResources().getColor(R.color.white));
								tab1.setTextColor(getResources().getColor(R.color.black));
								tab2.setTextColor(getResources().getColor(R.color.black));
								tab3.setTextColor(selectedTabTextColor);
								tab4.setTextColor(getResources().getColor(R.color.black));
								tab1view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
								tab1view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
								tab2view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
								tab2view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
								tab3view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
								tab3view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
								LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
								layerDrawable.mutate();
								final GradientDrawable strokeGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_border_color);
								tab2view.setBackgroundColor(selectedTabDividerColor);
								tab3view.setBackgroundColor(selectedTabDividerColor);
								strokeGradientDrawable.setColor(selectedTabBottomViewColor);
								final GradientDrawable bgGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_bgcolor);			
								bgGradientDrawable.setColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
									layerDrawable.setLayerInsetBottom(1, (int)(ZCTheme.getRecordSummarySelectedTabBarBottomViewWidth() * scale));						
								}
								// Right corners are rounded on tab 3 only when it is the last tab.
								if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
									if(lastTab==tab3){
										strokeGradientDrawable.setCornerRadii(new float []{0,0,10,10,10,10,0,0});
										bgGradientDrawable.setCornerRadii(new float []{0,0,10,10,10,10,0,0});
									}else{
										lastTab.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
									}
									tab1.setBackgroundResource(R.drawable.rnd_crnr_tablay_left);
								}
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									tab3.setBackgroundDrawable(layerDrawable);
								} else {
									tab3.setBackground(layerDrawable);
								}
							}
						});
						// Renders tab index 3; reached only with four tabs, so tab 4 always takes
						// right-rounded corners when rounding is on.
						tab4.setOnClickListener(new OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(View arg0) {
								if(tabs.get(3).isCustomLayout())
								{
									setViewForCustomLayout(tabs.get(3));
								}
								else if(tabs.get(3).getTabLayoutType() == ZCTab.TABLE_LAYOUT_TYPE){
									customlayout.setVisibility(View.GONE);
									List<ZCCell> components = tabs.get(3).getComponents();
									constructTableLayout(components);
								}else if(tabs.get(3).getTabLayoutType() == ZCTab.TOP_BOTTOM_LAYOUT_TYPE){
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									summarylayout.removeAllViews();

									table.setVisibility(View.GONE);
									summarylayout.addView(constructTopBottomSummary(tabs.get(3).getComponents(),zcRecord.getValues()));
								}else if(tabs.get(3).getTabLayoutType() == ZCTab.CUSTOMXML_LAYOUT_TYPE){
									customlayout.setVisibility(View.GONE);
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									summarylayout.addView(constructLayoutThree(tabs.get(3).getComponents(),zcRecord.getValues()));
								}
								// Only tab 4 keeps the selected styling, and the divider before it
								// takes the selected colour.
								tab1.setBackgroundColor(getResources().getColor(R.color.white));
								tab2.setBackgroundColor(getResources().getColor(R.color.white));
								tab3.setBackgroundColor(getResources().getColor(R.color.white));
								tab4.setBackgroundColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
								tab1.setTextColor(getResources().getColor(R.color.black));
								tab2.setTextColor(getResources().getColor(R.color.black));
								tab3.setTextColor(getResources().getColor(R.color.black));
								tab4.setTextColor(selectedTabTextColor);
								tab1view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
								tab1view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
								tab2view.getLayoutParams().width=ZCTheme.getRecordSummaryTabBarLayoutDividerWidth();
								tab2view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummaryTabBarLayoutBorderColor()));
								tab3view.getLayoutParams().width=ZCTheme.getRecordSummarySelectedTabBarDividerWidth();
								tab3view.setBackgroundColor(Color.parseColor(ZCTheme.getRecordSummarySelectedTabBarDividerColor()));
								LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
								layerDrawable.mutate();
								final GradientDrawable strokeGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_border_color);
								tab3view.setBackgroundColor(selectedTabDividerColor);
								strokeGradientDrawable.setColor(selectedTabBottomViewColor);
								final GradientDrawable bgGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.selected_tab_bgcolor);			
								bgGradientDrawable.setColor(Color.parseColor(ZCTheme.getrecordSummarySelectedTabBarBGColor()));
								// Tab 4 is always last, so its selected background always gets the
								// right-rounded radii.
								if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
									strokeGradientDrawable.setCornerRadii(new float []{0,0,10,10,10,10,0,0});
									bgGradientDrawable.setCornerRadii(new float []{0,0,10,10,10,10,0,0});
									tab1.setBackgroundResource(R.drawable.rnd_crnr_tablay_left);
								}
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
									layerDrawable.setLayerInsetBottom(1, (int)(ZCTheme.getRecordSummarySelectedTabBarBottomViewWidth() * scale));						
								}
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									tab4.setBackgroundDrawable(layerDrawable);
								} else {
									tab4.setBackground(layerDrawable);
								}
							}
						});
					}
					// Data blocks replace the tab content entirely. Both summary containers are
					// hidden, and each block gets its own inflated item inside
					// dataBlocksLinearLayout.
					if(isDataBlocksView){
						long time1=System.currentTimeMillis();
						customlayout.setVisibility(View.GONE);
						summarylayout.setVisibility(View.GONE);
						summarylayout.removeAllViews();
						// Subform summaries parse their own report's blocks.
						zcReportToBeParsed = zcReport;
						if(subformView != null){
							zcReportToBeParsed = subformView;
						}
						// Each block gets a container, a centred progress spinner and an optional
						// title. A RelatedViewDownloaderTask then fills it, or a retry layout when
						// the block needs the network and none is available.
						for (int i = 0; i < zcReportToBeParsed.getDetailViewDatablocksList().size(); i++) {
							final ZCDatablock datablock = zcReportToBeParsed.getDetailViewDatablocksList().get(i);
							LinearLayout singleItemLayout = (LinearLayout) inflater.inflate(R.layout.datablock_single_item_layout, null);
							final LinearLayout datablockSingleItemParentLinearLayout = (LinearLayout) singleItemLayout.findViewById(R.id.datablock_single_item_parent_layout);
							datablockSingleItemParentLinearLayout.setClickable(true);
							// Spinner of 20 × 30 dp, centred, with 10 dp top padding, shown until
							// the task finishes.
							final RelativeLayout progressBarLayout=new RelativeLayout(mActivity);
							RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mActivity.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mActivity.getResources().getDisplayMetrics()));

							ProgressBar progressbar = new ProgressBar(mActivity, null);
							progressParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
							progressbar.setLayoutParams(progressParams);
							progressbar.setPadding(0, (int)(10*scale), 0, 0);
							progressBarLayout.addView(progressbar);
							// Fixed id so code holding the container can find this spinner.
							progressBarLayout.setId(R.id.progressbar_relativelayout_in_summary);  
							RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							datablockSingleItemParentLinearLayout.addView(progressBarLayout, relParams);
							final ProximaNovaTextView datablockTitle = (ProximaNovaTextView) singleItemLayout.findViewById(R.id.datablock_title);
							// The title shows only when the block has a header and the report's
							// layouts tag was found.
							if(datablock.isHeaderEnabled() && zcReportToBeParsed.isLayoutsTagFound()){
								datablockTitle.setText(datablock.getTitle());
								datablockTitle.setVisibility(View.VISIBLE);
							}else{
								datablockTitle.setVisibility(View.GONE);
							}
							dataBlocksLinearLayout.addView(singleItemLayout);
							final LinearLayout layout= datablockSingleItemParentLinearLayout;
							// Subform blocks and already downloaded related blocks need no network
							if(datablock.getBlockType() == ZCDatablock.BLOCKTYPE_NATIVE || (datablock.getBlockType() == ZCDatablock.BLOCKTYPE_OTHER_REPORT && zcReportToBeParsed.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+zcRecord.getRecordId()))){
								// Since Honeycomb, AsyncTask.execute runs tasks one after another.
								// The thread-pool executor lets the blocks load in parallel.
								RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout, mActivity, datablock, zcReportToBeParsed, zcRecord, offline, frag, recordPosition,this,onPostFileDownloadActionsHelper);
								relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
									relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
								}else{
									relatedViewDownloaderTask.execute(new String[0]);
								}
							}else{
								// A block that has to be downloaded starts only with a network.
								if(MobileUtil.isNetworkAvailable(context)){
									RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout, mActivity, datablock, zcReportToBeParsed, zcRecord, offline, frag, recordPosition,this,onPostFileDownloadActionsHelper);
									relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
										relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
									}else{
										relatedViewDownloaderTask.execute(new String[0]);
									}
								}else{
									// Offline: the spinner is replaced by a retry layout with a
									// transparent background.
									progressBarLayout.setVisibility(View.GONE);
									final View view;
									view=inflater.inflate(R.layout.networkerror_retry_layout, null);
									RelativeLayout.LayoutParams networkLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
									view.findViewById(R.id.retryLayout).setLayoutParams(networkLayoutParams);
									view.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
									// On tap with a network, the retry layout is removed and a new
									// task is started for the same block. Without a network, a
									// short toast is shown and the retry layout stays.
									view.findViewById(R.id.retryLayout).setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if(MobileUtil.isNetworkAvailable(mActivity)){
												datablockSingleItemParentLinearLayout.removeView(view);
												progressBarLayout.setVisibility(View.VISIBLE);
												RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout, mActivity, datablock, zcReportToBeParsed, zcRecord, offline, frag, recordPosition,DetailViewFragment.this,onPostFileDownloadActionsHelper);
												relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
												if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
													relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
												}else{
													relatedViewDownloaderTask.execute(new String[0]);
												}
											}else{
												// The retry layout stays in place, so the user can
												// tap again.
												ZCToast.makeText(context, context.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);	

											}
										}
									});
									// The retry layout is added to the same block container the
									// task would fill.
									layout.addView(view);
								}
							}
						}
					} else if(tabs.get(0).isCustomLayout()){
						// Without data blocks, the first tab's content is rendered, using the same
						// type checks as a click on tab 1.
						setViewForCustomLayout(tabs.get(0));
					}else if(tabs.get(0).getTabLayoutType() == ZCTab.TABLE_LAYOUT_TYPE){
						customlayout.setVisibility(View.GONE);
						{
							List<ZCCell> components = tabs.get(0).getComponents(); 
							long time1=System.currentTimeMillis();
							constructTableLayout(components);
							long time2=System.currentTimeMillis();

						}
					}else if(tabs.get(0).getTabLayoutType() == ZCTab.TOP_BOTTOM_LAYOUT_TYPE){
						customlayout.setVisibility(View.GONE);
						summarylayout.removeAllViews();
						table.setVisibility(View.GONE);
						summarylayout.setVisibility(View.VISIBLE);
						long time1=System.currentTimeMillis();
						summarylayout.addView(constructTopBottomSummary(tabs.get(0).getComponents(),zcRecord.getValues()));
						long time2=System.currentTimeMillis();

					} else if(tabs.get(0).getTabLayoutType() == ZCTab.CUSTOMXML_LAYOUT_TYPE){
						customlayout.setVisibility(View.GONE);
						summarylayout.removeAllViews();
						table.setVisibility(View.GONE);
						summarylayout.setVisibility(View.VISIBLE);
						long time1=System.currentTimeMillis();
						summarylayout.addView(constructLayoutThree(tabs.get(0).getComponents(),zcRecord.getValues()));
						long time2=System.currentTimeMillis();
					}
				}

				else if(tabs.size() > 0){
					// Print path, since the first branch excludes print mode. Block containers are
					// built for every fragment, but tasks run only in the fragment whose page
					// number equals the print position.
					if(isDataBlocksView){
						customlayout.setVisibility(View.GONE);
						summarylayout.setVisibility(View.GONE);
						summarylayout.removeAllViews();
						zcReportToBeParsed = zcReport;
						if(subformView != null){
							zcReportToBeParsed = subformView;
						}
						for (int i = 0; i < zcReportToBeParsed.getDetailViewDatablocksList().size(); i++) {
							final ZCDatablock datablock = zcReportToBeParsed.getDetailViewDatablocksList().get(i);
							LinearLayout singleItemLayout = (LinearLayout) inflater.inflate(R.layout.datablock_single_item_layout, null);
							LinearLayout datablockSingleItemParentLinearLayout = (LinearLayout) singleItemLayout.findViewById(R.id.datablock_single_item_parent_layout);
							// Print blocks use a small full-width spinner and a separate contents
							// layout, which the task fills.
							final RelativeLayout progressBarLayout=new RelativeLayout(mActivity);
							RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							ProgressBar progressbar = new ProgressBar(mActivity, null,android.R.attr.progressBarStyleSmall);
							progressParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
							progressbar.setLayoutParams(progressParams);
							progressbar.setPadding(0, (int)(15*scale), 0, 0);
							progressBarLayout.addView(progressbar);
							progressBarLayout.setId(R.id.progressbar_relativelayout_in_summary);  
							RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							datablockSingleItemParentLinearLayout.addView(progressBarLayout, relParams);
							LinearLayout datablockContentsLinearLayout = new LinearLayout(context);
							LinearLayout.LayoutParams relParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							datablockContentsLinearLayout.setLayoutParams(relParams1);
							datablockSingleItemParentLinearLayout.addView(datablockContentsLinearLayout);
							final ProximaNovaTextView datablockTitle = (ProximaNovaTextView) singleItemLayout.findViewById(R.id.datablock_title);
							// Titles follow the same header and layouts-tag rule as in normal
							// display.
							if(datablock.isHeaderEnabled() && zcReportToBeParsed.isLayoutsTagFound()){
								datablockTitle.setText(datablock.getTitle());
								datablockTitle.setVisibility(View.VISIBLE);
							}else{
								datablockTitle.setVisibility(View.GONE);
							}
							dataBlocksLinearLayout.addView(singleItemLayout);
							// Offline, and the block is neither a subform block nor an already
							// downloaded related block, so it would need the network. For example,
							// view 12 on record 345 is looked up under the key "12_345".
							if(!MobileUtil.isNetworkAvailable(context) && (datablock.getBlockType() != ZCDatablock.BLOCKTYPE_NATIVE && (datablock.getBlockType() != ZCDatablock.BLOCKTYPE_OTHER_REPORT || !zcReportToBeParsed.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+zcRecord.getRecordId())))){
								progressBarLayout.setVisibility(View.GONE); 
								final View view;
								view=inflater.inflate(R.layout.networkerror_layout_loadmore, null);
								final LinearLayout layout= datablockContentsLinearLayout;
								layout.addView(view);
								// The reload button removes the error layout and shows the
								// spinner. It restarts the block only in the fragment that is the
								// print target.
								view.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if(MobileUtil.isNetworkAvailable(mActivity)){
											layout.removeView(view);
											progressBarLayout.setVisibility(View.VISIBLE);
											if( isFromPrint && pagenumber==recordPosition){
												RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(layout, mActivity, datablock, zcReportToBeParsed, zcRecord, offline, frag, recordPosition,DetailViewFragment.this,onPostFileDownloadActionsHelper);
												relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
												if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
													relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);						  
												}else{				  				  
													relatedViewDownloaderTask.execute(new String[0]);
												}
											}
										}
									}
								});
							}else{
								// Only the print-target fragment loads its blocks.
								if(isFromPrint && pagenumber==recordPosition){
									RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(datablockContentsLinearLayout, mActivity, datablock, zcReportToBeParsed, zcRecord, offline, frag, recordPosition,DetailViewFragment.this,onPostFileDownloadActionsHelper);
									relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
										relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
									}else{
										relatedViewDownloaderTask.execute(new String[0]);
									}
								}								
							}
						}
					} else {
						// Print without data blocks renders the first tab as a table.
						// constructTableLayout then takes every record value because isFromPrint
						// is set.
						customlayout.setVisibility(View.GONE);
						List<ZCCell> components = tabs.get(0).getComponents();
						constructTableLayout(components);
					}
				} else if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
					// CRM-choices flow with no tabs: one untitled block whose task gets no data
					// block and no report.
					LinearLayout singleItemLayout = (LinearLayout) inflater.inflate(R.layout.datablock_single_item_layout, null);
					LinearLayout datablockSingleItemParentLinearLayout = (LinearLayout) singleItemLayout.findViewById(R.id.datablock_single_item_parent_layout);
					datablockSingleItemParentLinearLayout.setClickable(true);
					final RelativeLayout progressBarLayout=new RelativeLayout(mActivity);
					RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mActivity.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mActivity.getResources().getDisplayMetrics()));

					ProgressBar progressbar = new ProgressBar(mActivity, null);
					progressParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					progressbar.setLayoutParams(progressParams);
					progressbar.setPadding(0, (int)(10*scale), 0, 0);
					progressBarLayout.addView(progressbar);
					progressBarLayout.setId(R.id.progressbar_relativelayout_in_summary);  
					RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					datablockSingleItemParentLinearLayout.addView(progressBarLayout, relParams);
					final ProximaNovaTextView datablockTitle = (ProximaNovaTextView) singleItemLayout.findViewById(R.id.datablock_title);
					datablockTitle.setVisibility(View.GONE);
					dataBlocksLinearLayout.addView(singleItemLayout);
					RelatedViewDownloaderTask relatedViewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout, mActivity, null, null, zcRecord, offline, frag, recordPosition,this, onPostFileDownloadActionsHelper);
					relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}else{
						relatedViewDownloaderTask.execute(new String[0]);
					}
				}

				// Taps and long presses on the content run the record's configured summary actions
				// through onClick and onLongClick.
				table.setOnClickListener(this);
				table.setOnLongClickListener(this);
				summarylayout.setOnClickListener(this);
				summarylayout.setOnLongClickListener(this);
				customlayout.setOnClickListener(this);
				customlayout.setOnLongClickListener(this);
				// The root view is tagged with its record so holders of the view can tell which
				// record it shows.
				v.setTag(zcRecord);
			}

		return v;
	}

	
	@Override
	public View getFragmentView() {
		return v;
	}

	// Shows a tab defined by custom markup and hides the other containers. The markup builder
	// turns the tab's XML into a view, and the record's values are then filled in. Any exception
	// while building is only printed, leaving the custom container empty.
	private void setViewForCustomLayout(ZCTab tab) {
		{
			noFieldsTextView.setVisibility(View.GONE);
			summarylayout.removeAllViews();
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.VISIBLE);
			customlayout.removeAllViews();
			summarylayout.setVisibility(View.GONE);
			try
			{

				String xml=tab.getCustomLayoutXML();
				// Requires markUpBuilder, which only the argument constructors set.
				View viewCustom=markUpBuilder.buildUI(xml,true);

				
				MobileUtil.setRecordValuesForViews(viewCustom, zcRecord, mActivity, false);
				// Rounded corners are applied only when the built root is a CustomLinearLayout.
				if(viewCustom instanceof CustomLinearLayout)
				{
					((CustomLinearLayout)viewCustom).setCornerRadius(10);
				}
				customlayout.addView(viewCustom);
			}
			catch(Exception e)
			{
				
				e.printStackTrace();
			}
		}
	}

	// Rebuilds the two-column table for the given cells. Each row is built by insertRowIntoTable
	// with a label in the left third and the value in the right two thirds. When the theme rounds
	// the card, the first and last rows get rounded corner drawables. When no row index is
	// available, the "no fields" message is shown instead. After the rows, the image-filling task
	// is started.
	private void constructTableLayout(List<ZCCell> components){

		// Dividers go between rows only above Jelly Bean; older versions get none.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			Drawable verticalDividerDrawable = getResources().getDrawable(R.drawable.dividerfortable);
			table.setDividerDrawable(verticalDividerDrawable);
			table.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		}else{
			table.setDividerDrawable(null);
		}
		Resources res = getResources();
		Drawable top_left=res.getDrawable(R.drawable.rnd_cornr_tlft);
		Drawable top_right=res.getDrawable(R.drawable.rnd_cornr_trgt);
		Drawable bottom_left=res.getDrawable(R.drawable.rnd_cornr_blft);
		Drawable bottom_right=res.getDrawable(R.drawable.rnd_cornr_brgt);
		Drawable single_left=res.getDrawable(R.drawable.rnd_crnr_sngl_lft);
		Drawable single_right=res.getDrawable(R.drawable.rnd_crnr_sngl_rgt);
		// Width is recomputed on every rebuild so that a rotation since onCreateView is respected.
		if(isTableView&& tableFragment!=null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			tableWidth= tableFragment.getHeaderLayoutWidthForBottomSheet()- (2* (ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale));
		}
		else{
			tableWidth= display.getWidth()-(2*(ZCTheme.getRecordSummaryLeftAndRightPaddingWidth() * scale));
		}
		// The cast binds before the multiplication: (int)tableWidth × 2 / 3. For example, a width
		// of 1020 px gives 680 px for values, and each label gets tableWidth/3 = 340 px.
		TableRow.LayoutParams tdParam = new TableRow.LayoutParams((int)tableWidth*2/3, LayoutParams.MATCH_PARENT);
		table.removeAllViews();
		table.setVisibility(View.VISIBLE);
		summarylayout.setVisibility(View.GONE);
		summarylayout.removeAllViews();
		// Normally one row per tab cell. Print mode shows every record value, in value order.
		int size=components.size();
		if(isFromPrint)
			size=zcRecValues.size();
		int type=0;
		// Global search results can carry an "ID" value first. It is skipped by counting one row
		// fewer and starting at index 1.
		if(zcReport != null && zcReport.isGlobalSearchResultView()){
			if(zcRecValues.get(0).getField().getFieldName().equals("ID")){
				size=size-1;
				type=1;
			}
		}
		if(size > 0){
			noFieldsTextView.setVisibility(View.GONE);
			// A single row is rounded on both ends; pre-Honeycomb devices use separate corner
			// drawables.
			if(size==1){
				if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
					single_left=res.getDrawable(R.drawable.rnd_crnr_sngl_lft_gb);
					single_right=res.getDrawable(R.drawable.rnd_crnr_sngl_rgt_gb);
				}
				insertRowIntoTable(tdParam, single_left, single_right,type,components);
			
			}else{
				// For example, with 4 rows and no skipped ID, row 0 gets the top corners, rows 1
				// and 2 none, and row 3 the bottom corners. With the ID skipped (type 1, size 4),
				// the rows are 1 to 4.
				if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
					insertRowIntoTable(tdParam, top_left, top_right,type,components);
					for (int i=type+1;i<size+type-1;i++) {
						insertRowIntoTable(tdParam, null, null,i,components);
					}

					if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
						bottom_left=res.getDrawable(R.drawable.rnd_cornr_blft_gb);
						bottom_right=res.getDrawable(R.drawable.rnd_cornr_brgt_gb);
					}
					insertRowIntoTable(tdParam, bottom_left, bottom_right,size+type-1,components);
				}else{
					// Without rounding, every row from type to size + type − 1 is plain.
					for (int i=type;i<size+type;i++) {
						insertRowIntoTable(tdParam, null, null,i,components);
					}
				}
			

			}

			// Runs after all rows are added, so onPostExecute sees a complete table for print
			// capture.
			imageFillingTask();

		}else{
			// Nothing to show: every container is hidden and only the message stays.
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}

		
	}
	
	// Trims Unicode whitespace (Character.isWhitespace) from both ends of any CharSequence and
	// keeps spans, because subSequence is used. For example, "  ab \n" becomes "ab".
	// All-whitespace input becomes empty.
	public static CharSequence trim(CharSequence s) {     
	    int len = s.length();
	    int st = 0;

	    // Leading whitespace is skipped first; the second loop stops at st, so the two ends never
	    // cross.
	    while ((st < len) && Character.isWhitespace(s.charAt(st))) {
	        st++;
	    }
	    while ((st < len) && Character.isWhitespace(s.charAt(len-1))) {
	        len--;
	    }
	    return s.subSequence(st, len);
	}

	// Drops every trailing newline. The text must contain a non-newline character, because each
	// pass reads charAt(length − 1).
	private CharSequence noTrailingwhiteLines(CharSequence text) {

	    while (text.charAt(text.length() - 1) == '\n') {
	        text = text.subSequence(0, text.length() - 1);
	    }
	    return text;
	}

	// Sets the text and link behaviour of one label or value view, then pads it by its row
	// position and adds it to the row. Phone numbers become tel links and emails mailto links.
	// Rich text and external fields keep their HTML. Values that contain an anchor open the
	// anchor's href on tap through loadUrl.
	@SuppressLint("NewApi") public void createView(TableRow row, final TextView view, String value,
			ZCFieldType zcFieldType, boolean isLabel, final ZCField field, int pos) {


		// Only value cells of phone fields are linked. A string containing "." is never treated as
		// a phone number, so "1.5" stays plain text.
		if (zcFieldType != null && !isLabel && zcFieldType.equals((ZCFieldType.PHONE_NUMBER))) {
			Matcher matcher = Patterns.PHONE.matcher(value);
			boolean validPhone = matcher.matches();
			if (value.contains(".")) {
				validPhone = false;
			}
			if (value != null && !value.contains("<a href=") && validPhone) {
				// Wrapped as an HTML anchor first; Linkify then adds its own phone spans to the
				// view's text.
				view.setText(Html.fromHtml( "<a href=tel:" + value + ">" + value + "</a>"));
				Linkify.addLinks(view, Linkify.PHONE_NUMBERS);
				view.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
				// Must follow setText and Linkify, because it rebuilds the spans of the text now
				// set.
				stripUnderlines(view);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}


		}else if (zcFieldType != null && !isLabel && zcFieldType == (ZCFieldType.RICH_TEXT)) 
		{
			// Rich text keeps its HTML formatting through the shared text helper.
			setChangesToTextView(view, value, pos, isLabel);
		} else if (zcFieldType != null && !isLabel && zcFieldType != (ZCFieldType.EXTERNAL_FIELD)) {
			// Every other non-external value is checked as an email first.
			Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(value);
			//Validating E-mail Addresses
			boolean validEmail = matcher.matches();
			// Fields typed EMAIL are linked even when the pattern does not match, as long as the
			// value carries no anchor.
			if (value != null && !value.contains("<a href") && (validEmail || zcFieldType == ZCFieldType.EMAIL)) {
				view.setText(Html.fromHtml( "<a href=\"mailto:" + value + "\">" + value + "</a>"));
				Linkify.addLinks(view, Linkify.EMAIL_ADDRESSES);
				view.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
				view.setTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
				stripUnderlines(view);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}else if(value != null && !validEmail){
				// Non-email values: the first anchor's href is pulled out with Jsoup. An empty
				// string is stored when there is none.
				String href = "";
				Elements hrefs = Jsoup.parse(value).select("a");
				Element aTag = hrefs.first();
				if(aTag != null)
					href = aTag.attr("href");
				// Stored per field and read back at click time, so the latest rendered value wins.
				hrefStrings.put(field, href);
				// A value with a real link is shown as plain text in the link colour. A tap opens
				// the stored href instead of following spans.
				if(value != null && !value.isEmpty() && href != null && !href.isEmpty()){
					view.setFocusable(true);
					
					view.setTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));

					// Html.fromHtml(...).toString() drops all tags and spans and keeps the visible
					// text.
					view.setText(Html.fromHtml(value).toString());
					view.setMovementMethod(LinkMovementMethod.getInstance());
					view.setLinksClickable(true);
					view.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								loadUrl(hrefStrings.get(field));
							} catch (ZCException e) {
								e.printStackTrace();
							} 
						}
					});
				}else{
					// Without a href, the value is rendered as HTML and stays selectable and
					// copyable.
					setChangesToTextView(view, value,pos,isLabel);
					view.setTextIsSelectable(true);
					view.setOnClickListener(this);
					view.setOnLongClickListener(this);
				}
			}else{
				// Reached for null values and for email-like values that already contain an
				// anchor.
				setChangesToTextView(view, value,pos,isLabel);
				view.setTextIsSelectable(true);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);

			}
		}else if (zcFieldType != null && !isLabel && zcFieldType == (ZCFieldType.EXTERNAL_FIELD)) 
		{

			// External fields keep only the text of their HTML, shown in the link colour.
			view.setTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
			setChangesToTextView(view, Html.fromHtml(value).toString(), pos, isLabel);

		}
		else {
			// Labels and untyped fields go through the shared text helper.
			setChangesToTextView(view, value,pos,isLabel);
		}

		// Labels use 12 sp and values 15 sp. Padding grows at the outer edges: the first position
		// gets extra top, the last extra bottom, and a lone value both.
		if (isLabel) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// Positions are counted against all record values, not the rows actually shown.
			if (zcRecValues.size() == 1) {
				view.setPadding((int) (15 * scale), (int) (19 * scale), (int) (10 * scale), (int) (18 * scale));
			} else if (pos == 0) {
				view.setPadding((int) (15 * scale), (int) (19 * scale), (int) (10 * scale), (int) (8 * scale));
			} else if (pos == (zcRecValues.size()-1)) {
				view.setPadding((int) (15 * scale), (int) (9 * scale), (int) (10 * scale), (int) (18 * scale));
			} else {
				view.setPadding((int) (15 * scale), (int) (9 * scale), (int) (10 * scale), (int) (8 * scale));
			}
		} 
		else{
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (zcRecValues.size() == 1) {
				view.setPadding((int) (10 * scale), (int) (17 * scale), (int) (15 * scale), (int) (17 * scale));
			} else if (pos == 0) {
				view.setPadding((int) (10 * scale), (int) (17 * scale), (int) (15 * scale), (int) (7 * scale));
			} else if (pos == (zcRecValues.size()-1)) {
				view.setPadding((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (17 * scale));
			} else {
				view.setPadding((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));
			}
		}
		// Right-aligns labels when the theme's table text alignment code is 5.
		if(isLabel && ZCTheme.getRecordSummaryContentTableTextAlignment() == 5)
			view.setGravity(Gravity.RIGHT);
		row.addView(view);

	}

	// Sets trimmed HTML text on a label, or on a value after the record value at pos applies its
	// formatting. It then makes links clickable in the theme link colour without underlines.
	private void setChangesToTextView(TextView view, String value, int pos, boolean isLabel) {
		CharSequence trimCS = trim(Html.fromHtml(value));
		
		if (isLabel) {
			view.setText(trimCS);
		} else {
			SpannableStringBuilder str = new SpannableStringBuilder(trimCS);
			// pos must be a valid index into zcRecValues; it comes from the lookup in
			// insertRowIntoTable.
			SpannableStringBuilder ssb = MobileUtil.getPropertyAppliedSpannableStringBuilderForSummary(str, trimCS.toString(), zcRecValues.get(pos), false,context);
			view.setText(ssb);
		}
		
		// This code is to enable clicking on the text link
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setLinksClickable(true);
		view.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
		stripUnderlines(view);
		view.setFocusable(true);
	}
	
	// Variant used by the top-bottom and grid layouts. It renders the HTML as is, with no trimming
	// and no per-value formatting.
	private void setChangesToTextView(TextView view, String value) {
			view.setText(Html.fromHtml(value));
		// This code is to enable clicking on the text link
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setLinksClickable(true);
		view.setLinkTextColor(getLinkColor(MobileUtil.getThemeColor(mActivity)));
		stripUnderlines(view);
		view.setFocusable(true);
	}

	// Builds one table row for the cell at index i, or for the record value at i in print mode,
	// and appends it to the table. The left column is the label. The right column depends on field
	// type: media, audio, a WebView for subform/lookup entries or HTML formulas, or text. Rows
	// whose field is not found are skipped.
	private void insertRowIntoTable(LayoutParams tdParam, Drawable left_bg, Drawable right_bg, int i,List<ZCCell > components) {
		ZCField field=null;
		String key = "";
		int pos = -1;
		// Reset so a MIME type from an earlier row cannot carry over.
		typeForFileUpload=null;
		
		ZCRecordValue recordValue = null;
		if(!isFromPrint){
			ZCCell zcCell=components.get(i);
			for (int j = 0; j < zcRecValues.size(); j++) {
				recordValue = zcRecValues.get(j);
				// Finds the value whose field link name equals the cell's. The label comes from
				// the cell, not the field.
				if(recordValue.getField().getFieldName().equals(zcCell.getLinkName())){
	                key = zcCell.getDisplayName();
	                field = recordValue.getField();
	                pos = j;
					break;
				}
			}
		}else{
			// Print mode indexes values directly and takes the label from the field.
			recordValue=zcRecValues.get(i);
			field=recordValue.getField();
			key=field.getDisplayName();
			pos = i;
		}
			
		// Only an empty value list leaves recordValue null. If no field matches, recordValue is
		// the last value but field stays null, and the return below skips the row.
		if(recordValue == null){
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}			
		// Also skips a leading "ID" value in global search results.
		if (field == null || recordValue == null || (zcReport != null && zcReport.isGlobalSearchResultView() && i == 0 && field.getFieldName().equals("ID"))){
			return;
		}
		TableRow row = new TableRow(mActivity);
		// Each row reapplies a white-tinted divider; the mutated copy leaves the shared resource
		// untouched.
		LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.dividerfortable);		
		layerDrawable.mutate();
		final GradientDrawable strokeGradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.table_divider);
		int dividerColor = Color.parseColor("#FFFFFF");
		strokeGradientDrawable.setColor(dividerColor);
		table.setDividerDrawable(layerDrawable);
		row.setMinimumHeight((int) (28 * scale));
		

		ProximaNovaTextView keyLabel = new ProximaNovaTextView(mActivity,null);
		keyLabel.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm));
		ProximaNovaTextStyle textStyle = ProximaNovaTextStyle.NORMAL;
		keyLabel.setTextStyle(textStyle);
		keyLabel.setGravity(Gravity.CENTER_VERTICAL);

		// The label takes one third of the table width, the value two thirds.
		keyLabel.setLayoutParams(new TableRow.LayoutParams((int)(tableWidth/3), LayoutParams.MATCH_PARENT));

		// Corner rows use the given drawable; other rows use the regular left background. Both get
		// the divider layer tinted white.
		if(left_bg!=null)
		{
			LayerDrawable layerDrawable1= (LayerDrawable)left_bg;
			layerDrawable1.mutate();
			final GradientDrawable strokeGradientDrawable1 = (GradientDrawable) layerDrawable1.findDrawableByLayerId(R.id.item_for_divider);
			strokeGradientDrawable1.setColor(dividerColor);
			keyLabel.setBackgroundDrawable(layerDrawable1);
		}
		else
		{
			LayerDrawable layerDrawable1= (LayerDrawable)(context.getResources().getDrawable(R.drawable.reg_lft));
			layerDrawable1.mutate();
			final GradientDrawable strokeGradientDrawable1 = (GradientDrawable) layerDrawable1.findDrawableByLayerId(R.id.item_for_divider);
			strokeGradientDrawable1.setColor(dividerColor);
			keyLabel.setBackgroundDrawable(layerDrawable1);
		}

		if(recordValue.getDisplayValue() != null){
	
			String filename = recordValue.getDisplayValue();			
			// MimeTypeMap gives, for example, "image/png" for "x.png", and the part before "/" is
			// kept.
			String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
			String mimeType=MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if(mimeType != null){
				typeForFileUpload=mimeType.split("\\/") [0];
			}
		}
		
		
		// The label view goes into the row first, so the value column is added after it.
		createView(row, keyLabel, key, field.getType(), true, field, pos);
		// Photo, signature and video fields get an image cell. In the form flow ("FROM" equal to
		// "FORM") this happens only when a file value is present; every other flow needs only the
		// type.
		if(((mActivity.getIntent().getStringExtra("FROM")!=null	&& mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM") &&  recordValue.getFileValue() != null) || (mActivity.getIntent().getStringExtra("FROM")==null	|| !mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM"))) && field.getType()!=null  && (ZCFieldType.isPhotoField(field.getType()) || field.getType().equals(ZCFieldType.SIGNATURE) || field.getType().equals(ZCFieldType.VIDEO))){
			final LinearLayout imageLinearLayout = new LinearLayout(mActivity);
			imageLinearLayout.setLayoutParams(tdParam);
			// Recorded so the print path can tell whether the table holds media.
			imgRecValues.add(recordValue);
			imageLinearLayout.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
			// A corner drawable, when present, is tinted with the cell colour and then set again
			// right after.
			setBgColor(imageLinearLayout, recordValue, right_bg);
			if(right_bg!=null)
				imageLinearLayout.setBackgroundDrawable(right_bg);
			createImageView(row, imageLinearLayout, emptyCheck(recordValue.getDisplayValue()), field.getType().equals(ZCFieldType.SIGNATURE), recordValue);

		}else  if(field.getType()!=null && field.getType().equals(ZCFieldType.AUDIO)){
			// Audio values use the shared media view, centred horizontally, with the row's corner
			// background or the plain right-column colour.
			LinearLayout viewForMediaField = (LinearLayout)MobileUtil.getViewForMediaField(context, recordValue, null, zcRecord.getRecordId());
			viewForMediaField.setPadding((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));
			viewForMediaField.setGravity(Gravity.CENTER);
			viewForMediaField.setOrientation(LinearLayout.HORIZONTAL);
			setBgColor(viewForMediaField, recordValue, right_bg);
			if(right_bg!=null){
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {					
					viewForMediaField.setBackgroundDrawable(right_bg);
				} else {
					viewForMediaField.setBackground(right_bg);
				}
			}else{
				viewForMediaField.setBackgroundResource(R.color.rec_summary_rgt_col_bg_color);
			}
			viewForMediaField.setLayoutParams(tdParam);
			row.addView(viewForMediaField);
			
		}else if((recordValue.getField().getType()!=null && ZCFieldType.SUB_FORM.equals(recordValue.getField().getType()))|| (recordValue.getField().isLookup())){
			// Subform and lookup entries are shown as one HTML page in a WebView. Entries are
			// separated by blank lines, inline images are resized to 100 × 100, and for linked
			// fields each entry becomes a link back into Java through the "Component" interface.
			final ZCField field1 = recordValue.getField();
			// Entries keep insertion order; the same order maps clicks back to record ids.
			final LinkedHashMap<Long, String> subformEntriesKeyValueList = recordValue.getSubformEntriesKeyValueList();
			Set<Map.Entry<Long, String>> entryList = subformEntriesKeyValueList.entrySet();
			// 1-based entry counter used in the onclick handler and to detect the last entry.
			int i1 = 1;
			String fontPath = MobileUtil.getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL);
			String head = "<head><style>@font-face {font-family: 'normal';src: url('file:///android_asset/"+fontPath+"');}body {font-family: 'normal';}</style></head>";
			String webviewHtml = "<html>"+head+"<body style=\"font-family: normal\">";
			for(Map.Entry<Long, String> entry : entryList) {

				String value = entry.getValue();
				long entrykey = entry.getKey();
				if(value.contains("<img src = \"")||value.contains("<img src=\"")){
					// Normalises both spellings to "<img src = \"" so a single search string finds
					// every tag.
					value = value.replaceAll("<img src=\"", "<img src = \"");
					int startPos = 0;
					// Point each inline image at its download URL and give it a fixed size
					while(true){
						// Searches again from startPos. Replacements only lengthen the text after
						// the tag being handled, so startPos stays valid.
						String remaining = value.substring(startPos);
						if(!remaining.contains("<img src = \"")){
							break;
						}
						int tagIndex = remaining.indexOf("<img src = \"");
						// The path runs from just after the opening quote up to the next quote.
						String imgPath = remaining.substring(tagIndex + ("<img src = \"").length(), remaining.indexOf("\"", tagIndex + ("<img src = \"").length()));
						if(imgPath.startsWith("/")||imgPath.startsWith(MobileUtil.getCreatorServerDomainWithPrefix())){
							// Server-relative paths are split on "/": the last segment is the file
							// name and the third from last is the field link name. For example,
							// "/a/fld/image/p.jpg" gives "p.jpg" and "fld".
							String relativePath = (imgPath.startsWith(MobileUtil.getCreatorServerDomainWithPrefix()))?imgPath.substring(MobileUtil.getCreatorServerDomainWithPrefix().length()):imgPath ;
							String[] split = relativePath.split("/");
							String imgUrl = ZOHOCreator.getFileDownloadURL(split[split.length-1]+"&zcDownloadType=image&fieldLinkName="+split[split.length-3] + "&recLinkID="+zcRecord.getRecordId(), zcReport.getAppOwner(),zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
							// String.replace changes every occurrence of this path followed by a
							// quote, and adds a fixed 100 × 100 size.
							value = value.replace(imgPath+"\"",imgUrl+"\" height=\"100\""+" width=\"100\"");
						}
						else if(imgPath.startsWith("https://")||imgPath.startsWith("http://")||imgPath.contains("/")){
							// Absolute URLs and other paths with "/" keep their source and only
							// get the fixed size.
							value = value.replace(imgPath+"\"", imgPath+"\" height=\"100\""+" width=\"100\"");
						}
						else{
							 // Bare file names become download URLs when a report is known and the
							 // flow is online; otherwise they keep their name.
							 if(zcReport != null && !offline){
							String imgUrl = ZOHOCreator.getFileDownloadURL(imgPath, zcReport.getAppOwner(),zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);

								value = value.replace(imgPath+"\"",imgUrl+"\" height=\"100\""+" width=\"100\"");

						}else{
							value = value.replace(imgPath+"\"", imgPath+"\" height=\"100\""+" width=\"100\"");
						}}
						// This holds only for an empty path; the loop then stops.
						if(startPos==(startPos + imgPath.length())){
							break;
						}
						// Moves past this tag's opening so the next search finds the following
						// tag.
						startPos += tagIndex + ("<img src = \"").length();
					}
				}
				// Cleaned with the relaxed whitelist plus style attributes before any links are
				// added.
				value = filterRecordHtml(value);
				// Linked fields outside the offline view wrap each entry in a link that calls
				// openSubformSummary with the entry's 1-based number.
				if(((recordValue.getField().isLinkedSubform()|| recordValue.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView())){
					value="<a href=\"#\" style=\"color:#0063FF\" onclick=\"Component.openSubformSummary("+(i1)+")\">"+value+"</a>";
				}
				// Blank-line separator between entries, none after the last.
				if(i1!=subformEntriesKeyValueList.size()){
					value = value + "<br><br>";
				}
				webviewHtml=webviewHtml+value;
				i1++;

			}
			webviewHtml=webviewHtml+"</body></html>";

			final LinearLayout imageLinearLayout = new LinearLayout(mActivity);
			imageLinearLayout.setLayoutParams(tdParam);
			
			WebView webView = new WebView(mActivity);
			TableRow.LayoutParams tableRowParam = new TableRow.LayoutParams((int)(tableWidth*2/3), LayoutParams.WRAP_CONTENT);
			List<String> subFormValues=new ArrayList<String>(subformEntriesKeyValueList.values());
			// Ends false as soon as any entry is non-empty. With no entries it stays true.
			boolean isFormValueEmpty=true;
			for (int j = 0; j < subformEntriesKeyValueList.size(); j++) {
				if(!isFormValueEmpty || !subFormValues.get(j).equals("")&& !subFormValues.get(j).isEmpty()){
					isFormValueEmpty=false;
				}
				else{
					isFormValueEmpty=true;
				}
			}
			if(isFormValueEmpty == false){
				webView.setLayoutParams(tableRowParam);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					webView.setScrollBarSize(1);
				}
			}else{
				// Empty entries get the same width with wrap-content height.
				keyLabel.measure(0, 0);
				webView.setLayoutParams(new TableRow.LayoutParams((int)(tableWidth*2/3), LayoutParams.WRAP_CONTENT));
			}
			
			webView.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
			LinearLayout linearlayout= new LinearLayout(mActivity);
			linearlayout.setLayoutParams(tdParam);
			linearlayout.setBackgroundColor(Color.WHITE);
			linearlayout.setGravity(Gravity.CENTER_VERTICAL);
			webView.getSettings().setDefaultFontSize(15);
			linearlayout.setMinimumHeight((int)(28*scale));
			linearlayout.setPadding((int) (3 * scale), (int) (0 * scale), (int) (0 * scale), (int) (0 * scale));
			if(right_bg!=null)
				linearlayout.setBackgroundDrawable(right_bg);
			// JavaScript is needed for the onclick handlers generated above.
			webView.getSettings().setJavaScriptEnabled(true);
			// Local class exposed to the page as "Component".
			class JavaScriptInterface {
				Context mContext;


				/** Instantiate the interface and set the context */
				JavaScriptInterface(Context c) {
					mContext = c;

				}
				/**
				 * Called from the page with the entry's 1-based number. It converts that to an
				 * index into the ids in entry order, so entry 3 opens the record at index 2. The
				 * subform's link names and the base record are passed to a new
				 * DetailViewListActivity.
				 */
				@JavascriptInterface
				public void openSubformSummary(int pos) throws ZCException{
					Set<Long> keySet = subformEntriesKeyValueList.keySet();
					final List<Long> subFormRecordIdList = new ArrayList<Long>(keySet);

					Intent intent = new Intent(getContext(), DetailViewListActivity.class);
					// The field object goes through MobileUtil's user-object store, not the
					// intent.
					MobileUtil.setUserObject("SUB_FIELD", field1);
					intent.putExtra("SUBFORM_REC_ID", subFormRecordIdList.get(pos-1));
					intent.putExtra("LINKED_VIEW_APP_LINKNAME", field1.getSubformAppLinkName());
					intent.putExtra("LINKED_VIEW_LINK_NAME", field1.getSubformViewLinkName());
					intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", field1.getLinkSubViewCompId());
					intent.putExtra("IS_LINKED_SUBFORM",field1.isLinkedSubform());
					intent.putExtra("IS_INLINE_SUBFORM", field1.isInlineSubform());
					intent.putExtra("LINKED_BASE_VIEW_LINK_NAME", field1.getLinkedBaseViewLinkName());
					intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
					intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", field1.getFieldName());
					intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", field1.getFieldName());
					intent.putExtra("BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
					intent.putExtra("BASE_VIEW_APP_LINK_NAME", zcReport.getAppLinkName());
					intent.putExtra("BASEFORM_REC_ID", zcRecord.getRecordId());
					startActivity(intent);
				}

			}
			// Registered before the load, so the page can see the interface when its links run.
			webView.addJavascriptInterface(new JavaScriptInterface(mActivity),"Component");
			// A null base URL; image sources are the absolute URLs set above or names left as is.
			webView.loadDataWithBaseURL(null, webviewHtml, "text/html", "utf-8", null);
			
			try {
				// OAuth or a portal user with a signed-in account switches to a client that adds
				// an Authorization header. A ZCException is only printed.
				if(ZOHOCreator.oAuthImplementationEnabled || (ZOHOCreator.getPortalID()!= 0 && ZOHOCreator.getZohoUser(true) != null)){
					webView.setWebViewClient(MobileUtil.getWebviewClientWithAuthorizationHeader());
				}
			} catch (ZCException e) {
				e.printStackTrace();
			}
			
			linearlayout.addView(webView);
			row.addView(linearlayout);
		}

		else if(recordValue.getField().getType()!=null && ZCFieldType.FORMULA.equals(recordValue.getField().getType()) && (recordValue.getDisplayValue().contains("<div"))){

			// Formula values containing a div are rendered as cleaned HTML in a WebView, two
			// thirds of the table wide.
			final LinearLayout imageLinearLayout = new LinearLayout(mActivity);
			imageLinearLayout.setLayoutParams(tdParam);

			final String webviewHtml = filterRecordHtml(recordValue.getDisplayValue());
			WebView webView = new WebView(mActivity);
			TableRow.LayoutParams tableRowParam = new TableRow.LayoutParams((int)(tableWidth*2/3), LayoutParams.WRAP_CONTENT);
			webView.setLayoutParams(tableRowParam);
			webView.getSettings().setDefaultFontSize(15);
				webView.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
			if(right_bg!=null){
				webView.setBackgroundDrawable(right_bg);
			}
			webView.getSettings().setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webView.setScrollBarSize(1);
			}
			// loadData without a base URL.
			webView.loadData(webviewHtml, "text/html", "utf-8");
			imageLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			imageLinearLayout.addView(webView);
			row.addView(imageLinearLayout);

		}else{
			// Plain-text fallback for all remaining types; the text goes through createView for
			// link handling.
			String value = recordValue.getDisplayValue();
			final ProximaNovaTextView valueTextView = new ProximaNovaTextView(mActivity, null);
			valueTextView.setLayoutParams(tdParam);
			textStyle = ProximaNovaTextStyle.NORMAL;
			valueTextView.setTextStyle(textStyle);
			// Multi-line values may wrap.
			if(field.getType() != null && field.getType().equals(ZCFieldType.MULTI_LINE)){
				valueTextView.setSingleLine(false);
			} else if(field.getType() != null && field.getType().equals(ZCFieldType.CURRENCY)){
				String currencySymbol = field.getCurrencySymbol();
				// The currency symbol is prefixed with a space only when both parts are non-empty,
				// so "₹" and "100" give "₹ 100".
				if(currencySymbol != null && !currencySymbol.isEmpty() && value != null && !value.isEmpty()){
					value = currencySymbol + " " + value;
				}
			}

			// Conditional-format background of this value.
			int bgColor=recordValue.getBgColor();

			// Stored offline views hold dates as long values. They are turned back into strings
			// with the date format and time zone saved with the view.
			if (mActivity.getIntent().getBooleanExtra("STORED_VIEW",false)){
				String tableName = ZOHOCreator.getCurrentComponent().getOfflineStoredTableName();
				HashMap<String, String> viewDetailMap = ZOHOCreator.getRecordDBHelper().getDownloadedViewDetails("view_details").get(tableName);
				String dateFormat = viewDetailMap.get("DATE_FORMAT");
				String timeZone = viewDetailMap.get("TIME_ZONE");

				if (field.getType() != null && field.getType().equals(ZCFieldType.DATE)){
					value = ZCOfflineUtil.convertLongtoDateString(value, dateFormat, timeZone);
				}
				else if (field.getType() != null && field.getType().equals(ZCFieldType.DATE_TIME)){
					value =	ZCOfflineUtil.convertLongTimetoDateTimeString(value, dateFormat, timeZone);
				}

			}				

			// A fully transparent colour is treated as white.
			if(bgColor == Color.parseColor("#00000000")){
				bgColor=Color.parseColor("#ffffff");
			}
			if(right_bg != null){
				int red = (bgColor & 0x00ff0000) / 0xffff;
				int green = (bgColor & 0x0000ff00) / 0xff;
				int blue = bgColor & 0x000000ff;

				float[] matrix = new float[]{ 0, 0, 0, 0, red
						,0, 0, 0, 0, green
						,0, 0, 0, 0, blue
						,0, 0, 0, 1, 0 };

				ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
				// Corner rows take the corner drawable as the value background.
				valueTextView.setBackgroundDrawable(right_bg);
			}
			// External fields open a DialogActivity on tap; the value travels through MobileUtil's
			// user-object store.
			if(recordValue.getField().getType() != null && ZCFieldType.EXTERNAL_FIELD.equals(recordValue.getField().getType()))
			{
				final ZCRecordValue recordValue2 = recordValue;
				valueTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), DialogActivity.class);
						
						intent.putExtra("ISFROMRECORDSUMMARY", true);
						MobileUtil.setUserObject("choiceValue", recordValue2);
		  				startActivity(intent);
					}
				});
			}
			// A null value is rendered as an empty string.
			createView(row, valueTextView, emptyCheck(value), field.getType(),false,field,pos);
		}
		// Row tagged with the field's link name so a row can be found by field.
		row.setTag(field.getFieldName());
		table.addView(row);

	}

	// Jsoup.clean keeps only the relaxed whitelist of tags and attributes, plus style on any tag.
	// Everything else, including scripts, is removed.
	private static String filterRecordHtml(String html) {
		return Jsoup.clean(html, Whitelist.relaxed().addAttributes(":all", "style"));
	}

	// Fills a container with the value's conditional background, with white in place of full
	// transparency. When a corner drawable is given, it is tinted and used instead.
	private void setBgColor(LinearLayout linearLayout, ZCRecordValue recordValue, Drawable right_bg) {
		int bgColor = recordValue.getBgColor();
		if (bgColor == Color.parseColor("#00000000")) {
			bgColor = Color.parseColor("#ffffff");
		}
		linearLayout.setBackgroundColor(bgColor);

		if (right_bg != null) {
			// Channels are derived by division. For example, 0x808080 gives red 8388608/65535 =
			// 128, green 32768/255 = 128 and blue 128.
			int red = (bgColor & 0x00ff0000) / 0xffff;
			int green = (bgColor & 0x0000ff00) / 0xff;
			int blue = bgColor & 0x000000ff;

			// A colour matrix with only offsets and alpha kept: every drawn pixel becomes (red,
			// green, blue) with its own alpha, so the drawable keeps its shape in the cell colour.
			float[] matrix = new float[]{ 0, 0, 0, 0, red
					,0, 0, 0, 0, green
					,0, 0, 0, 0, blue
					,0, 0, 0, 1, 0 };

			ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
			right_bg.setColorFilter(colorFilter);
			linearLayout.setBackgroundDrawable(right_bg);
		}
	}
	
	// Applies the value's conditional text styling: text colour, bold and/or italic, underline and
	// strike-through.
	private void setConditionFormatingChanges(int bgColor, ProximaNovaTextView textView, ZCRecordValue recordValue) {
		textView.setTextColor(recordValue.getTextColor());
		if (recordValue.isBold() && recordValue.isItalic()) {
			textView.setTextStyle(ProximaNovaTextStyle.BOLD_ITALIC);
		} else if (recordValue.isBold()) {
			textView.setTextStyle(ProximaNovaTextStyle.BOLD);
		} else if (recordValue.isItalic()) {
			textView.setTextStyle(ProximaNovaTextStyle.ITALIC);
		}

		// Paint flags are OR-ed in, so underline and strike-through can both apply.
		if (recordValue.isUnderLine()) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		if (recordValue.isLineThrough()) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	// MIME type from a URL's extension, with fixed answers for scripts, web fonts and SVG. For
	// example, "font.woff2" gives "application/font-woff2". Other extensions use MimeTypeMap,
	// which may return null.
	public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            if(extension.equals("js")){
            	type = "text/javascript";
            }else if(extension.equals("woff")){
            	type = "application/font-woff";
            }else if(extension.equals("woff2")){
            	type = "application/font-woff2";
            }else if(extension.equals("ttf")){
            	type = "application/x-font-ttf";
            }else if(extension.equals("eot")){
            	type = "application/vnd.ms-fontobject";
            }else if(extension.equals("svg")){
            	type = "image/svg+xml";
            }else{
            	type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return type;
    }

	// Fills the media cell t of a table row and adds it to the row. Online, it builds the image
	// field at once. Offline, it uses the bitmap the list fragment has cached under the value, or
	// else shows a reload layout that builds the field once a network exists.
	public void createImageView(final TableRow row, final LinearLayout t, String value, boolean isSignature, final ZCRecordValue recordValue) {
		// Holder with a small centred spinner, given to constructImageField as its progress
		// layout.
		final RelativeLayout rel = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		ProgressBar pBar = new ProgressBar(mActivity, null,android.R.attr.progressBarStyleSmall);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		pBar.setLayoutParams(progressParams);
		rel.addView(pBar);

		if (MobileUtil.isNetworkAvailable(mActivity)) {
				constructImageField(t, rel, recordValue, LAYOUT_TYPE_ONE);				
		} else {
			// Offline lookup in the list fragment's memory cache, keyed by the display value.
			Bitmap bmpFound = null;
				if(frag != null && frag instanceof DetailViewListFragment){
					bmpFound = ((DetailViewListFragment)frag).getBitmapFromMemCache(recordValue.getDisplayValue());
				}
			final View view;
			view=inflater.inflate(R.layout.networkerror_layout_loadmore, null);

			// The reload button removes the error layout and builds the field only when a network
			// is available; otherwise the tap does nothing.
			view.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(MobileUtil.isNetworkAvailable(mActivity)){
						t.removeView(view);
							constructImageField(t, rel, recordValue, LAYOUT_TYPE_ONE);
					}
				}
			});
			if(bmpFound != null){
				constructImageField(t, rel, recordValue, LAYOUT_TYPE_ONE);
			}else{
				// Padding in raw pixels around the reload layout.
				t.setPadding(20, 20, 20, 20);
				t.addView(view);
			}
		}
		row.addView(t);
	}

	// Turns null into an empty string.
	public String emptyCheck(String value) {
		if(value==null || value.isEmpty()){
			return "";
		}
		return value;
	}

	// Starts an image-filling task only when a network is available. Offline, no task starts and
	// onPostExecute does not run for this build.
	private void imageFillingTask() {
		if (MobileUtil.isNetworkAvailable(mActivity)) {
			imgFillTask = new ZCAsyncTask(this);
			// Kept in the static list so any instance can cancel it.
			imgFillingTaskList.add(imgFillTask);
			// Reopens the shared flag for every instance.
			state = 1;
			imgFillTask.execute();
		}
	}

	// Cancels this fragment's task and closes the shared flag. Any onPostExecute, from any
	// instance, then returns early until another task starts.
	public void cancelTask() {
		if(imgFillTask != null){
			imgFillTask.cancel(true);
			if (imgFillingTaskList.contains(imgFillTask)) {
				imgFillingTaskList.remove(imgFillTask);
			}
			state=EMPTY;
			
		}
		
	}

	// Runs the record's on-tap summary action. SHOW_HEADER_OR_PERFORM_ACTION executes the first
	// action through the list fragment; any other type except DO_NOTHING opens the more-actions
	// dialog. It then copies the tapped view's text to the clipboard.
	@Override
	public void onClick(View view) {
		// Rereads the global current view; onResume puts this fragment's report back there.
		zcReport = ZOHOCreator.getCurrentView();
		if(zcRecord.getOnTapRecordActionInSummary() != null && zcRecord.getOnTapRecordActionInSummary().getRecordActionType() != ZCRecordActionType.DO_NOTHING){
			if(zcRecord.getOnTapRecordActionInSummary().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION){
				if(frag != null && frag instanceof DetailViewListFragment){
					((DetailViewListFragment)frag).executeAction(zcRecord.getOnTapRecordActionInSummary().getActions().get(0));
				}
			}else{
				MobileUtil.setMoreActionsDialog(mActivity, zcRecord.getOnTapRecordActionInSummary(), 0, recordPosition, groupPosition, positionOfRecordInGroup,null,zcReport,false);
			}
		}
	 // The cast fails for containers such as the table, and the exception is swallowed, so only
	 // text views are copied.
	 try{
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
		clipboard.setText(((TextView) view).getText());
	 }catch(Exception e){}
	}

	// Print capture. When the shared flag is 1 and this fragment is the print target, the finished
	// table is handed to MobileUtil's record-summary list. Posting to the table's queue lets the
	// hand-over run after pending layout work.
	@SuppressLint("NewApi") @Override
	public void onPostExecute() {
		// Another instance cancelled, or this one did.
		if (state == EMPTY) {
			return;
		}
		if (state==1){
			if(table!=null){
				if((recordPosition==pagenumber && isFromPrint)){
					table.post(new Runnable() {

						@Override
						public void run() {
							MobileUtil.addRecordSummaryTable(table);
							// Cleared so later calls do not add the same table twice.
							isFromPrint=false;	
						}
					});
				}
			}else{
				// Reached only when table is null, so a null table is what gets added here.
				if(imgRecValues.size()==0 && recordPosition==pagenumber && isFromPrint){
					MobileUtil.addRecordSummaryTable(table);	
				}
			}
		}	
	}

	// Returns the activity captured in onCreateView, null before that. Every helper that needs a
	// context goes through this.
	@Override
	public Context getContext() {
		return mActivity;
	}

	// Does no work in the background apart from returning when cancelled.
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		if(imgFillTask.isCancelled()){
			return;
		}
	}

	// Bold, centred, grey 16 dp label, 55 dp high with 4 dp side padding and a white shadow under
	// the text.
	private ProximaNovaTextView createTextView() {
		ProximaNovaTextView label = new ProximaNovaTextView(getContext(),null);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setHeight(dp2px(55));
		label.setGravity(Gravity.CENTER);
		label.setTextStyle(ProximaNovaTextStyle.BOLD);
		label.setShadowLayer(2.f, 0, 2, Color.WHITE);
		label.setTextColor(Color.parseColor("#787b85"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		label.setPadding(dp2px(4), 0, dp2px(4), 0);
		return label;
	}

	// Converts dp to pixels with the activity's display metrics; for example, 55 dp at density 3
	// gives 165.
	private int dp2px(int sizeInDp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,sizeInDp, getContext().getResources().getDisplayMetrics());
	}
	
	// Blurs a bitmap with RenderScript's intrinsic blur and returns a new ARGB_8888 bitmap of the
	// same size.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) 
	public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
		try {
			// The U8_4 element needs four bytes per pixel, so the input is copied to ARGB_8888
			// first. If that fails, the error is printed and the original bitmap is used.
			smallBitmap = RGB565toARGB888(smallBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bitmap bitmap = Bitmap.createBitmap(
				smallBitmap.getWidth(), smallBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		RenderScript renderScript = RenderScript.create(context);

		// Input and output allocations share the bitmaps' size; the result is copied back into the
		// output bitmap.
		Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
		Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
				android.renderscript.Element.U8_4(renderScript));
		blur.setInput(blurInput);
		blur.setRadius(radius); // radius must be 0 < r <= 25
		blur.forEach(blurOutput);

		blurOutput.copyTo(bitmap);
		// Destroyed after the copy so the RenderScript context is released.
		renderScript.destroy();

		return bitmap;

	}
	// Copies any bitmap into ARGB_8888 through an int array of all its pixels. For example, 100 ×
	// 100 uses 10,000 ints.
	@SuppressLint("NewApi") private static Bitmap RGB565toARGB888(Bitmap img) throws Exception {
		int numPixels = img.getWidth() * img.getHeight();
		int[] pixels = new int[numPixels];

		//Get the pixels.  Each int is the color values for one pixel.
		img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

		//Create a Bitmap of the appropriate format.
		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

		//Set RGB pixels.
		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		return result;
	}
	
	// Builds the top-bottom layout: each cell becomes a section with the label above its value.
	// The content comes from constructFields with LAYOUT_TYPE_TWO. Every section but the last gets
	// a bottom border, and the last one gets the rounded white end.
	public RelativeLayout constructTopBottomSummary(List<ZCCell > components,List<ZCRecordValue> recordValues)
	{
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");		


		View item = inflater.inflate(R.layout.recorditemlayout,null); 
		RelativeLayout parentlayout1 = (RelativeLayout)item.findViewById(R.id.overallparentlayout);
		LinearLayout parentlin = (LinearLayout)item.findViewById(R.id.parentlinLayout);
		LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,  
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Rounded or flat outer card, following the theme's side-padding setting.
		if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
			parentlin.setBackgroundResource(R.drawable.rnd_crnr_summarylay);
		}else{
			parentlin.setBackgroundResource(R.drawable.flat_crnr_summarylay);
		}
		// With no cells, only the "no fields" message is shown; the card is still returned, empty.
		if(components.size()==0){
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < components.size(); i++) {


			noFieldsTextView.setVisibility(View.GONE);
			View sectionitem = inflater.inflate(R.layout.sectionitemlayout,null);
			RelativeLayout sectionparentrel = (RelativeLayout)sectionitem.findViewById(R.id.relativelayout);
			View sectionitemcontent1 = inflater.inflate(R.layout.sectionitemlayoutwithlin,null);
			RelativeLayout.LayoutParams relayoutparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,  
					RelativeLayout.LayoutParams.WRAP_CONTENT); 

			RelativeLayout parentlayoutlin = (RelativeLayout)sectionitemcontent1.findViewById(R.id.rellinlayout);

			// A cell, despite the variable name.
			ZCCell zcField=components.get(i);
			View sectionitemcontent = inflater.inflate(R.layout.records_summary_topbottom_child_layout,null);
			LinearLayout columnlayout=(LinearLayout) sectionitemcontent;

			constructFields(zcField,columnlayout,LAYOUT_TYPE_TWO);
			if(i != components.size()-1)
				columnlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottomborderforsummary));
			else
				columnlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rnd_crnr_white_bg));

			parentlayoutlin.addView(sectionitemcontent, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


			sectionparentrel.addView(sectionitemcontent1, relayoutparams);
			parentlin.addView(sectionitem, parentParam);
		}
		// The outer layout is returned; the caller adds it to summarylayout.
		return parentlayout1;
	}
	
	// Finds the record value whose field matches the cell's link name and adds a label and value
	// view for it to linearLayout. Video, audio, image-like and text fields each have their own
	// branch, and text is styled by layout type TWO or THREE. If no field matches, nothing is
	// added, but the container still routes taps to this fragment.
	private void constructFields(ZCCell zcCell,final LinearLayout linearLayout,final int layoutType){

		int size=zcRecValues.size();
		ZCField zcField=null;
		ZCRecordValue recordValue = null;
		String key = "";
		// Match is by field link name; the label is the cell's display name.
		for (int j = 0; j < size; j++) {
			ZCRecordValue zcRecValue = zcRecValues.get(j);
			if(zcRecValue.getField().getFieldName().equals(zcCell.getLinkName())){
                recordValue = zcRecValue;
                key = zcCell.getDisplayName();
                zcField=zcRecValue.getField();
				break;
			}
		}
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");
		if(zcField !=null){
			
			// "bold" in the cell's font style gives the label semi-bold text; every branch follows
			// the same rule.
			if (zcField.getType() == ZCFieldType.VIDEO) {
				ProximaNovaTextStyle labelTextStyle = ProximaNovaTextStyle.NORMAL;
				String fontStyle = zcCell.getFontStyle();
				if (fontStyle != null && fontStyle.equals("bold")) {
					labelTextStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}

				ProximaNovaTextView label = new ProximaNovaTextView(mActivity, null);
				label.setText(key);
				label.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				label.setTextStyle(labelTextStyle);
				label.setOnClickListener(this);
				label.setOnLongClickListener(this);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				LayoutParams labelParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				labelParam.setMargins((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
				
				linearLayout.addView(label, labelParam);
				// Spinner holder passed to constructImageField, which adds it to the container
				// first.
				final RelativeLayout progressBarLayout = (RelativeLayout)inflater.inflate(R.layout.layout_for_small_progressbar, null).findViewById(R.id.relativelayout_progressbar);
				progressBarLayout.setVisibility(View.VISIBLE);
				
				// Online: built at once. Offline: the list fragment's cached bitmap is used, or a
				// reload layout is shown that rebuilds the field once a network exists.
				if(MobileUtil.isNetworkAvailable(mActivity)){
					constructImageField(linearLayout, progressBarLayout, recordValue, layoutType);
				}else{
					Bitmap bitmap = null;
					final View view;
					view=inflater.inflate(R.layout.networkerror_layout_loadmore, null);
					final ZCRecordValue zcRecordValue = recordValue;
					view.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if(MobileUtil.isNetworkAvailable(mActivity)){
								linearLayout.removeView(view);
								constructImageField(linearLayout, progressBarLayout, zcRecordValue, layoutType);
							}
						}
					});
					if(frag != null && frag instanceof DetailViewListFragment){
						bitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(recordValue.getDisplayValue());
					}	
					if(bitmap != null){
						constructImageField(linearLayout, progressBarLayout, recordValue, layoutType);
					}else{
						LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						layoutparams.setMargins(30, 0, 30, 0);
						linearLayout.setPadding(20, 20, 20, 20);
						// Raw pixel padding and margins around the reload layout.
						linearLayout.addView(view,layoutparams);
					}
				}
			}else if (zcField.getType() == ZCFieldType.AUDIO) {
				ProximaNovaTextStyle labelTextStyle = ProximaNovaTextStyle.NORMAL;
				String fontStyle = zcCell.getFontStyle();
				if (fontStyle != null && fontStyle.equals("bold")) {
					labelTextStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}

				ProximaNovaTextView label = new ProximaNovaTextView(mActivity, null);
				label.setText(key);
				label.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				label.setTextStyle(labelTextStyle);
				label.setPadding((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
				label.setOnClickListener(this);
				label.setOnLongClickListener(this);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				linearLayout.addView(label);
				// An audio value with content gets the media player view; an empty one gets a
				// blank view with the same padding.
				if(recordValue.getDisplayValue() != null && recordValue.getDisplayValue().length() > 0){
					LinearLayout viewForMediaField = (LinearLayout)MobileUtil.getViewForMediaField(context, recordValue, null, zcRecord.getRecordId());
					viewForMediaField.setPadding((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
					viewForMediaField.setGravity(Gravity.CENTER);
					viewForMediaField.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.addView(viewForMediaField);
				} else{
					ProximaNovaTextView valueTextView = new ProximaNovaTextView(mActivity, null);
					valueTextView.setPadding((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
					linearLayout.addView(valueTextView);
				}
			}else if(zcField.getType()==ZCFieldType.IMAGE || zcField.getType()==ZCFieldType.SIGNATURE || zcField.getType()==ZCFieldType.FILE_UPLOAD  ){
				ProximaNovaTextStyle labelTextStyle = ProximaNovaTextStyle.NORMAL;
				String fontStyle = zcCell.getFontStyle();
				if (fontStyle != null && fontStyle.equals("bold")) {
					labelTextStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ImageView imageView= new ImageView(mActivity);
				ProximaNovaTextView label = new ProximaNovaTextView(mActivity, null);
				label.setText(key);
				label.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				label.setTextStyle(labelTextStyle);
				label.setOnClickListener(this);
				label.setOnLongClickListener(this);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				// Image, signature and file-upload fields use the full-size progress layout.
				final RelativeLayout progressBarLayout = (RelativeLayout)inflater.inflate(R.layout.layout_for_progressbar, null).findViewById(R.id.relativelayout_progressbar);
				// Layout TWO uses margins for the label; layout THREE uses padding and adds the
				// label directly.
				if(layoutType==LAYOUT_TYPE_TWO){
					LayoutParams labelParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					LayoutParams valueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					labelParam.setMargins((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
					valueParam.setMargins(30, 30, 30, 30);
					linearLayout.addView(label, labelParam);
				}else if(layoutType==LAYOUT_TYPE_THREE){
					imageView.setPadding((int) (10 * scale), (int) (5 * scale), (int) (10 * scale), (int) (5 * scale));
					label.setPadding((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
					linearLayout.addView(label);
				}
				
				// Tagged with the cell link name.
				imageView.setTag(zcCell.getLinkName());
				// Same online/offline/cached choice as video.
				if(MobileUtil.isNetworkAvailable(mActivity)){
					constructImageField(linearLayout, progressBarLayout, recordValue, layoutType);
				}else{
					Bitmap bitmap = null;
					final View view;
					view=inflater.inflate(R.layout.networkerror_layout_loadmore, null);
					final ZCRecordValue zcRecordValue = recordValue;
					view.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if(MobileUtil.isNetworkAvailable(mActivity)){
								linearLayout.removeView(view);
								constructImageField(linearLayout, progressBarLayout, zcRecordValue, layoutType);
							}
						}
					});
					if(frag != null && frag instanceof DetailViewListFragment){
						bitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(recordValue.getDisplayValue());
					}	
					if(bitmap != null){
						constructImageField(linearLayout, progressBarLayout, recordValue, layoutType);
					}else{
						LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						layoutparams.setMargins(30, 0, 30, 0);
						linearLayout.setPadding(20, 20, 20, 20);
						linearLayout.addView(view,layoutparams);
					}
				}
			}else if(zcField.getType()!=ZCFieldType.MULTI_LINE && zcField.getType()!=ZCFieldType.RICH_TEXT){
				// Covers every type except multi-line and rich text.
				ProximaNovaTextStyle labelTextStyle = ProximaNovaTextStyle.NORMAL;
				String fontStyle = zcCell.getFontStyle();
				if (fontStyle != null && fontStyle.equals("bold")) {
					labelTextStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView valueTextView = new ProximaNovaTextView(mActivity, null);
				valueTextView.setTextStyle(labelTextStyle);
				valueTextView.setTextColor(Color.BLACK);
				valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				// Written to the shared field; later branches and the layout code read it.
				displayValue=emptyCheck(recordValue.getDisplayValue());
				// Number, single-line and email values are checked as phone first, then email. A
				// "." rules out phone, so "12.5" stays plain text.
				if (zcField.getType() != null && (zcField.getType().equals(ZCFieldType.NUMBER)||zcField.getType().equals(ZCFieldType.SINGLE_LINE) || zcField.getType().equals(ZCFieldType.EMAIL))) {

					Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(displayValue);
					boolean validEmail = matcher.matches();
					matcher = Patterns.PHONE.matcher(displayValue);
					boolean validPhone = matcher.matches();
					if (displayValue.contains(".")) {
						validPhone = false;
					}
					if (displayValue != null && !displayValue.contains("<a href=") && validPhone) {
						valueTextView.setText(Html.fromHtml( "<a href=tel:" + displayValue + ">" + displayValue + "</a>"));
						Linkify.addLinks(valueTextView, Linkify.PHONE_NUMBERS);
						valueTextView.setLinkTextColor(MobileUtil.getThemeColor(mActivity));
						stripUnderlines(valueTextView);
					}else if (displayValue != null && !displayValue.contains("<a href=") && validEmail) {
						// Emails become mailto anchors without Linkify.
						valueTextView.setText(Html.fromHtml( "<a href  = \"mailto:" + displayValue + "\">" + displayValue + "</a>"));
						valueTextView.setLinkTextColor(MobileUtil.getThemeColor(mActivity));
						stripUnderlines(valueTextView);
					} else {
						setChangesToTextView(valueTextView, displayValue);
					}
				}else if(zcField.getType()!=null && ZCFieldType.SUB_FORM.equals(zcField.getType())){
					// Subform values are flattened into one line, each entry preceded by a space.
					// For example, "" with entries "A" and "B" becomes " A B".
					LinkedHashMap<Long, String> subformEntriesKeyValueList = recordValue.getSubformEntriesKeyValueList();
					if(displayValue == null)
						displayValue = "";
					if(subformEntriesKeyValueList != null){
						Set<Map.Entry<Long, String>> entryList = subformEntriesKeyValueList.entrySet();
						for(Map.Entry<Long, String> entry : entryList) {
							displayValue = displayValue + " " + entry.getValue() ;
						}
					}
					setChangesToTextView(valueTextView, displayValue);
				}else{
					if(displayValue == null)
						displayValue = "";


						setChangesToTextView(valueTextView, displayValue);
				}

				ProximaNovaTextView label = new ProximaNovaTextView(mActivity, null);
				label.setText(key);
				label.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				label.setTextStyle(labelTextStyle);
				label.setOnClickListener(this);
				label.setOnLongClickListener(this);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));

				valueTextView.setOnClickListener(this);
				valueTextView.setOnLongClickListener(this);

				// White replaces full transparency in both layouts. In layout THREE the colour and
				// formatting apply only to non-empty values.
				int bgColor=recordValue.getBgColor();
				if(layoutType==LAYOUT_TYPE_TWO){
					if(bgColor == Color.parseColor("#00000000")){
						bgColor=Color.parseColor("#ffffff");
					}
					valueTextView.setBackgroundColor(bgColor);
					setConditionFormatingChanges(bgColor, valueTextView, recordValue);

					LayoutParams labelParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					LayoutParams valueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					labelParam.setMargins((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
					valueParam.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
					linearLayout.addView(label, labelParam);
					linearLayout.addView(valueTextView, valueParam);
				}else if(layoutType==LAYOUT_TYPE_THREE){
					if(bgColor == Color.parseColor("#00000000")){
						bgColor=Color.parseColor("#ffffff");
					}
					if(!displayValue.equals("")){
						valueTextView.setBackgroundColor(bgColor);
						setConditionFormatingChanges(bgColor, valueTextView, recordValue);
					}
					linearLayout.addView(label);
					linearLayout.addView(valueTextView);
					label.setPadding((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
					valueTextView.setPadding((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));

				}
			}else{
				// Multi-line and rich text: label plus a value view whose text is the
				// HTML-rendered display value, set after the views are placed.
				ProximaNovaTextStyle labelTextStyle = ProximaNovaTextStyle.NORMAL;
				String fontStyle = zcCell.getFontStyle();
				if (fontStyle != null && fontStyle.equals("bold")) {
					labelTextStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView valueTextView = new ProximaNovaTextView(mActivity, null);
				ProximaNovaTextView value=new ProximaNovaTextView(mActivity, null);
				value.setText(recordValue.getField().getFieldName());
				ProximaNovaTextView label = new ProximaNovaTextView(mActivity, null);
				label.setText(key);
				label.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				label.setTextStyle(labelTextStyle);
				label.setOnClickListener(this);
				label.setOnLongClickListener(this);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));

				valueTextView.setOnClickListener(this);
				valueTextView.setOnLongClickListener(this);
				valueTextView.setTextColor(Color.BLACK);
				if(layoutType==LAYOUT_TYPE_TWO){
					LayoutParams labelParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					LayoutParams valueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					labelParam.setMargins((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
					valueParam.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
					linearLayout.addView(label, labelParam);
					linearLayout.addView(valueTextView, valueParam);
				}else if(layoutType==LAYOUT_TYPE_THREE){
					linearLayout.addView(label);
					linearLayout.addView(valueTextView);
					label.setPadding((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (5 * scale));
					valueTextView.setPadding((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));

				}

				TextPaint textPaintForWidth = new TextPaint(TextPaint.DEV_KERN_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
				textPaintForWidth.setTextSize(16);
				textPaintForWidth.setTypeface(Typeface.DEFAULT);
				valueTextView.setText(Html.fromHtml(recordValue.getDisplayValue()));
			}
		}
		// The container forwards taps and long presses to onClick and onLongClick.
		linearLayout.setOnClickListener(this);
		linearLayout.setOnLongClickListener(this);
	}
	
	// Adds a media field's content to linearLayout. The progress layout is added first and hidden
	// once content or an empty placeholder is in place. Video and file upload use the shared media
	// view. Images and signatures use a cached bitmap with a tap-to-preview handler, or start a
	// sprite or network load, or show an empty value.
	private void constructImageField(LinearLayout linearLayout, RelativeLayout progressBarLayout, final ZCRecordValue recordValue, int layoutType){
		Bitmap bitmap = null;
		final ZCFieldType imageType = recordValue.getField().getType();
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The spinner comes first so it sits above the content while loading.
		linearLayout.addView(progressBarLayout,progressParams);
		ImageView imageView= new ImageView(mActivity);
		ProximaNovaTextView value=new ProximaNovaTextView(mActivity, null);
		value.setPadding((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
		if(imageType == ZCFieldType.VIDEO){
			if(recordValue.getDisplayValue() != null && recordValue.getDisplayValue().length() > 0){
				// Video is shown in a 200 × 200 dp box centred in a full-width row; layout ONE
				// gets 15 dp margins all round.
				LayoutParams layoutparams = new LinearLayout.LayoutParams(MobileUtil.dpToPx(200, mActivity), (int)(200*scale + 0.5f));
				LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout linLayout = new LinearLayout(mActivity, null);
				RelativeLayout videolout = (RelativeLayout)MobileUtil.getViewForMediaField(context, recordValue, null, zcRecord.getRecordId());
				linLayout.setGravity(Gravity.CENTER);

				if(layoutType == LAYOUT_TYPE_ONE){
					lparams.setMargins((int) (15 * scale), (int) (15 * scale), (int) (15 * scale), (int) (15 * scale));
				}else{
					lparams.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
				}
				linLayout.addView(videolout,layoutparams);
				linearLayout.addView(linLayout,lparams);


			}else{
				linearLayout.addView(value);
			}
			if(progressBarLayout!=null){
				progressBarLayout.setVisibility(View.GONE); 
			}
		}
		else if(imageType == ZCFieldType.FILE_UPLOAD){
			if(progressBarLayout!=null){
				progressBarLayout.setVisibility(View.GONE); 
			}
			// The media view also receives the progress layout.
			LinearLayout fileuploadlout = (LinearLayout)MobileUtil.getViewForMediaField(context, recordValue, progressBarLayout, zcRecord.getRecordId());
			if(recordValue.getDisplayValue() != null && recordValue.getDisplayValue().length() > 0){
				LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout linLayout = new LinearLayout(mActivity, null);
				linLayout.setGravity(Gravity.CENTER);
				// Extension after the last "."; for "report.png" that is "png". Without a dot,
				// lastIndexOf is −1, so the whole name is used.
				String imgeExt1=recordValue.getDisplayValue().substring(recordValue.getDisplayValue().lastIndexOf(".")+1);
				
				if(imgeExt1!=null){
					// Image formats MobileUtil supports are shown at their own size instead of
					// full width.
					if(MobileUtil.supportedImageFormats.contains(imgeExt1)){
						LayoutParams imgParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layoutparams=imgParam;
					}
				}

				// Layouts TWO and THREE share margins; layout ONE uses the table cell's inner
				// padding.
				if(layoutType == LAYOUT_TYPE_TWO){
					lparams.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
				}else if(layoutType==LAYOUT_TYPE_THREE){
					lparams.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
				}else{
					lparams.setMargins((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));

				}
				linLayout.addView(fileuploadlout,layoutparams);
				linearLayout.addView(linLayout,lparams);
			}
			else{
				value.setPadding((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));		
				linearLayout.addView(value);
			}

		}
		else{

			// Images and signatures first try the bitmap the list fragment has cached under the
			// display value.
			if(frag != null && frag instanceof DetailViewListFragment){
				bitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(recordValue.getDisplayValue());
			}
				if(bitmap != null){
					
					imageView.setImageBitmap(bitmap);
					
					// Grid and list layouts centre the image with 15 dp sides. Signatures get at
					// least 50 dp height; in the table layout the minimum is 28 dp.
					if(layoutType==LAYOUT_TYPE_TWO ||layoutType==LAYOUT_TYPE_THREE ){
						LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout lLayout = new LinearLayout(mActivity, null);
						lLayout.setGravity(Gravity.CENTER);
						LayoutParams iParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layParam.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
						if(imageType == ZCFieldType.SIGNATURE){
							lLayout.setMinimumHeight(MobileUtil.dp2px(50, context));
						}
						lLayout.addView(imageView, iParam);
						linearLayout.addView(lLayout, layParam);
					}else if(layoutType == LAYOUT_TYPE_ONE){
						// In table cells the image is stretched to fit and its bounds follow its
						// aspect ratio.
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setAdjustViewBounds(true);
						LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout lLayout = new LinearLayout(mActivity, null);
						lLayout.setGravity(Gravity.CENTER);
						LayoutParams iParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layParam.setMargins((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));
						if(imageType == ZCFieldType.SIGNATURE){
							lLayout.setMinimumHeight(MobileUtil.dp2px(28, context));
						}
						lLayout.addView(imageView, iParam);
						linearLayout.addView(lLayout, layParam);
					}
					// Held for the click handler, which passes it to the preview screen.
					final Bitmap summaryPreviewBitmap = bitmap;
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String imageUrl="";
							// Builds the preview URL from the display value.
							if(recordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD)){
								imageUrl = ZOHOCreator.getFileDownloadURL(recordValue.getDisplayValue(), ZOHOCreator.getAppOwner(), ZOHOCreator.getAppLinkName(), ZOHOCreator.getCurrentComponent().getComponentLinkName(), true, recordValue.getField().getFieldName(), null, null);
							}else{
								// Relative paths, or bare file names, are turned into download
								// URLs from the last path segment and the list fragment's report.
								// IMAGE fields also pass the size argument "1310". Other values
								// are used as the URL directly.
								if(recordValue.getDisplayValue().startsWith("/") || !recordValue.getDisplayValue().contains("/")){
									String split[] = recordValue.getDisplayValue().split("/");
									String imageSize = null;
									if(recordValue.getField().getType().equals(ZCFieldType.IMAGE)){
										imageSize = "1310";
									}
									// Needs the list fragment as frag; the cast is done only at
									// click time.
									imageUrl = ZOHOCreator.getFileDownloadURL(split[split.length - 1], ((DetailViewListFragment)frag).getZCView().getAppOwner(),((DetailViewListFragment)frag).getZCView().getAppLinkName(), ((DetailViewListFragment)frag).getZCView().getComponentLinkName(), true, recordValue.getField().getFieldName(), imageSize, null);
								}
								else{
									imageUrl = recordValue.getDisplayValue();
								}
							}

							// Opens the preview only with a non-empty URL. The bitmap is passed
							// through MobileUtil's user-object store instead of the intent, and
							// signatures are flagged.
							if(!(imageUrl == null || imageUrl.length() <= 0)){
								Intent intent = new Intent(context,SummaryImagePreviewActivity.class);
								intent.putExtra("BITMAP_KEY", recordValue.getDisplayValue());
								intent.putExtra("PREVIEW_IMAGE_URL", imageUrl);
								intent.putExtra("SUMMARY_CURRENT_RECORD_ID", zcRecord.getRecordId());
								intent.putExtra("IS_OFFLINE_FLOW", offline);
								intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());
								MobileUtil.setUserObject("SUMMARY_PREVIEW_BITMAP_OBJECT", summaryPreviewBitmap);
								if(imageType == ZCFieldType.SIGNATURE){
									intent.putExtra("IS_SIGNATURE", true);
								}
								context.startActivity(intent);
							}

						}});
					if(progressBarLayout!=null){
						progressBarLayout.setVisibility(View.GONE);
					}

				}else if(recordValue.getDisplayValue() != null && recordValue.getDisplayValue().length() > 0){
						// Not cached: MobileUtil loads the image into imageView, with the progress
						// layout and container passed along. The image view is placed right after
						// the call.
						MobileUtil.loadBitmapFromSpriteIfAvailable(null,mActivity, recordValue.getDisplayValue(), imageView, zcRecord.getRecordId(), recordValue, progressBarLayout, linearLayout, mActivity.getIntent().getStringExtra("BASE_SUBFORM_FIELD_LINK_NAME"));
						if(layoutType==LAYOUT_TYPE_TWO||layoutType==LAYOUT_TYPE_THREE){
							LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							LinearLayout lLayout = new LinearLayout(mActivity, null);
							lLayout.setGravity(Gravity.CENTER);
							LayoutParams iParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layParam.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale), (int) (15 * scale));
							if(imageType == ZCFieldType.SIGNATURE){
								lLayout.setMinimumHeight(MobileUtil.dp2px(50, context));
							}
							lLayout.addView(imageView, iParam);
							linearLayout.addView(lLayout, layParam);
						}else if(layoutType ==LAYOUT_TYPE_ONE){
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setAdjustViewBounds(true);
							LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							LinearLayout lLayout = new LinearLayout(mActivity, null);
							lLayout.setGravity(Gravity.CENTER);
							LayoutParams iParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layParam.setMargins((int) (10 * scale), (int) (7 * scale), (int) (15 * scale), (int) (7 * scale));
							if(imageType == ZCFieldType.SIGNATURE){
								lLayout.setMinimumHeight(MobileUtil.dp2px(28, context));
							}
							lLayout.addView(imageView, iParam);
							linearLayout.addView(lLayout, layParam);
						}
						
				}else{
					// Empty value: a blank view in list and grid layouts, nothing in table cells,
					// and the spinner hidden.
					if(layoutType != LAYOUT_TYPE_ONE){
						linearLayout.addView(value);
					}
					progressBarLayout.setVisibility(View.GONE);
				}
		}
	}

	// Builds the grid layout with two fields per row, each side weighted equally. There is a 1 px
	// divider between them and a bottom border on every row but the last. Field content comes from
	// constructFields with LAYOUT_TYPE_THREE.
	public RelativeLayout constructLayoutThree(List<ZCCell > components,List<ZCRecordValue> recordValues)
	{
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");		


		View item = inflater.inflate(R.layout.recorditemlayout,null); 
		RelativeLayout parentlayout1 = (RelativeLayout)item.findViewById(R.id.overallparentlayout);

		LinearLayout parentlin = (LinearLayout)item.findViewById(R.id.parentlinLayout);

		LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,  
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if(ZCTheme.isRecordSummaryIsLeftAndRightPaddingRequired()){
			parentlin.setBackgroundResource(R.drawable.rnd_crnr_summarylay);
		}else{
			parentlin.setBackgroundResource(R.drawable.flat_crnr_summarylay);
		}
		// With no cells, only the "no fields" message is shown and the card comes back empty.
		if( components.size()==0){
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}

	// Two fields per row
	for(int i=0;i<components.size();i+=2)
		{
		noFieldsTextView.setVisibility(View.GONE);
			View sectionitemcontent = inflater.inflate(R.layout.recordsummarylayoutthreeparent,null);
			LinearLayout summarylay = (LinearLayout)sectionitemcontent;

			
			// Every row but the last gets a border. With 3 cells, the row at 0 (0 < 1) has one and
			// the row at 2 does not; with 4 cells the same holds for rows 0 and 2.
			if(i<components.size()-2){
				summarylay.setBackgroundResource(R.drawable.bottomborderforsummary);
			}
			
			summarylay.setPadding((int)(1*scale), (int)(1*scale), (int)(1*scale), (int)(1*scale));

			Display display1 = mActivity.getWindowManager().getDefaultDisplay();
			float screenWidth=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());

			float screenWidth1=display1.getWidth();
			float screenHeight=display1.getHeight();
			RelativeLayout.LayoutParams lpsectionlayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);


		// Handles positions i and i + 1 of the pair.
		for(int j=i;j<i+2;j++)
			{
				View childlayout = inflater.inflate(R.layout.recordsummarylayoutthreechild, null);
				LinearLayout childlaylin = (LinearLayout)childlayout;

			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,  
					LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams childParams1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,  
					LayoutParams.WRAP_CONTENT);

				// Weight 1 on each child splits the row evenly.
				LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				// An odd count leaves a blank child on the right so the single field keeps half
				// the width.
				if(j >= components.size()){

					
					summarylay.addView(childlayout, params);

				break;
			}
				
				ZCCell zcField=components.get(j);
				// The cell fills the child layout.
				constructFields(zcField, childlaylin, LAYOUT_TYPE_THREE);

				summarylay.addView(childlayout,params);
				// Even positions are left cells, so the 1 px divider follows them.
				if(j%2==0)
				{
					ViewGroup.LayoutParams params1= new ViewGroup.LayoutParams(1,ViewGroup.LayoutParams.MATCH_PARENT);
					LinearLayout view = new LinearLayout(getContext());
					view.setLayoutParams(params1);
					view.setBackgroundColor(Color.parseColor("#C8C7CC"));
					summarylay.addView(view);	
				}
			}

			parentlin.addView(sectionitemcontent, parentParam);
		}
		return parentlayout1;
	}

	// Cancels every image-filling task started by any instance and empties the shared list.
	public static void cancelAllImageFillingTask(){
		
			for(int i=0;i< imgFillingTaskList.size();i++){
				imgFillingTaskList.get(i).cancel(true);
			}
			imgFillingTaskList.clear();
			
	}
	// Long-press counterpart of onClick with the long-press summary action; there is no clipboard
	// copy. It returns false, so the press is not consumed.
	@Override
	public boolean onLongClick(View v) {
		
		zcReport = ZOHOCreator.getCurrentView();
		if(zcRecord.getOnLongPressRecordActionInSummary() != null && zcRecord.getOnLongPressRecordActionInSummary().getRecordActionType() != ZCRecordActionType.DO_NOTHING){
			if(zcRecord.getOnLongPressRecordActionInSummary().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION){
				if(frag != null && frag instanceof DetailViewListFragment){
					((DetailViewListFragment)frag).executeAction(zcRecord.getOnLongPressRecordActionInSummary().getActions().get(0));
				}
			}else{
				MobileUtil.setMoreActionsDialog(mActivity, zcRecord.getOnLongPressRecordActionInSummary(), 0, recordPosition, groupPosition, positionOfRecordInGroup,null,zcReport,false);
			}
		}
		return false;
	}

	// Updates display metrics for the new configuration and redraws the header and footer menus
	// for the new width. In landscape, the table bottom sheet also switches its collected column
	// params to weights.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// MobileUtil receives the new configuration before any widths are read.
		MobileUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		WindowManager wm = mActivity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int screenWidth= display.getWidth();
		if(isTableView && tableFragment!=null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			screenWidth = tableFragment.getHeaderLayoutWidthForBottomSheet();
			// Applies the collected column weights once.
			updateSummaryLayoutSize();
		}
		// Falls back to the global current view for the menus.
		if(zcReport == null)
			zcReport = ZOHOCreator.getCurrentView();
		Boolean isLayoutTypeOne = false;
		if(ZCTheme.getLayoutType() == ZCTheme.LAYOUT_MATERIAL && !isTableView){
			isLayoutTypeOne = true;
		}
		// Nothing to relayout before onCreateView, after onDestroyView, or without a record.
		if(v == null || zcRecord == null)
			return;
		MobileUtil.updateMenuLayout((LinearLayout) v.findViewById(R.id.layout_three_button), zcRecord.getHeaderMenuActionInSummary(), mActivity, null, zcReport, screenWidth, recordPosition, groupPosition, positionOfRecordInGroup, isLayoutTypeOne);
		MobileUtil.updateMenuLayout((LinearLayout) v.findViewById(R.id.footer_layout_three_button), zcRecord.getFooterMenuActionInSummary(), mActivity, null, zcReport, screenWidth, recordPosition, groupPosition, positionOfRecordInGroup, isLayoutTypeOne);
	}
	// Reapplies the system configuration when the app's differs from it. It also makes this
	// fragment's report the global current view again, which onClick and onLongClick read back.
	@Override
	public void onResume() {
		super.onResume();
		if (MobileUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		if(zcReport != null)
			ZOHOCreator.setCurrentView(zcReport);
	}
	// Answers RelatedViewDownloaderTask's observer: true for fragments built by the table-view
	// constructor.
	@Override
	public boolean isBottomSummaryView() {
		return isBottomSummaryView;
	}
	// Collects the params of each column a data-block task adds, for updateSummaryLayoutSize.
	@Override
	public void onNewTableColumnAdded(int columnIndex, ViewGroup.LayoutParams params) {
		if(layoutOneParamsList == null){
			layoutOneParamsList =  new ArrayList<ViewGroup.LayoutParams>();
		}
		layoutOneParamsList.add(params);
	}
	
	// Replaces each URLSpan in the view's current text with one that draws no underline, keeping
	// its URL and range. It must run after the text is set.
	private void stripUnderlines(TextView textView) {
		Spannable str = new SpannableString(textView.getText());
		Object[] list = str.getSpans(0, str.length(), URLSpan.class);
	    for (Object span : list) {
	        int start = str.getSpanStart(span);
	        int end = str.getSpanEnd(span);
	        str.removeSpan(span);
	        URLSpanNoUnderline spanNoUnderline = new URLSpanNoUnderline(((URLSpan) span).getURL());
	        str.setSpan(spanNoUnderline, start, end, 0);
	    }
	    textView.setText(str);
	}

	// URLSpan that keeps the default link colour and click behaviour and only turns off the
	// underline.
	private class URLSpanNoUnderline extends URLSpan{
	    public URLSpanNoUnderline(String url) {super(url);}
	    @Override public void updateDrawState(TextPaint ds) {
	        super.updateDrawState(ds);
	        ds.setUnderlineText(false);
	    }
	}
	
	// Stops this fragment's image task and resets MobileUtil's notification-flow flag.
	public void onBackPressed() {
		cancelTask();
		MobileUtil.setNotificationFlow(false);
	}

	// For hosts that supply the position instead of a ViewPager, such as map and table views.
	public void setRecordPosition(int recordPosition) {
		this.recordPosition=recordPosition;
	}
	// Gives even-indexed params weight 2 and odd ones weight 1, with width 0, so weights decide
	// the width. For example, 4 params get 2, 1, 2, 1. The list is dropped afterwards, so a second
	// call does nothing.
	public void updateSummaryLayoutSize() {
		if(layoutOneParamsList != null){
			for (int i = 0; i < layoutOneParamsList.size(); i++) {
				ViewGroup.LayoutParams layoutParams = layoutOneParamsList.get(i);
				((TableRow.LayoutParams)layoutParams).weight = i % 2 == 0 ? (float)2 : 1;
				layoutParams.width = 0;
			}
			layoutOneParamsList = null;
		}
	}
	// Splits parentWidth among the first two or three children and gives the remainder to the
	// last. A single child takes it all.
	private void calculateAndSetNewLayoutWidth(int parentWidth, LinearLayout summayChildLayout) {
		if(summayChildLayout.getChildCount() >= 3){
			// For example, 100 px over three children gives 33, 33 and 34.
			int leftOutWidth = parentWidth % 3;
			if(leftOutWidth == 0){
				ViewGroup.LayoutParams layoutParams = summayChildLayout.getChildAt(0).getLayoutParams();
				int newWidth = parentWidth/3;
				layoutParams.width = newWidth;
				summayChildLayout.getChildAt(1).getLayoutParams().width = newWidth;
				summayChildLayout.getChildAt(2).getLayoutParams().width = newWidth;
			}else{
				int newWidth = (parentWidth-leftOutWidth)/3;
				ViewGroup.LayoutParams layoutParams = summayChildLayout.getChildAt(0).getLayoutParams();
				layoutParams.width = newWidth;
				summayChildLayout.getChildAt(1).getLayoutParams().width = newWidth;
				summayChildLayout.getChildAt(2).getLayoutParams().width = newWidth + leftOutWidth;
			}
		}else if(summayChildLayout.getChildCount() == 2){
			// For example, 101 px over two children gives 50 and 51.
			int leftOutWidth = parentWidth % 2;
			if(leftOutWidth == 0){
				summayChildLayout.getChildAt(0).getLayoutParams().width = (parentWidth/2);
				int newWidth = (parentWidth/2);
				summayChildLayout.getChildAt(1).getLayoutParams().width = newWidth;
			}else{
				summayChildLayout.getChildAt(0).getLayoutParams().width = ((parentWidth-leftOutWidth)/2) ;
				int newWidth = (parentWidth-leftOutWidth)/2 + leftOutWidth;
				summayChildLayout.getChildAt(1).getLayoutParams().width = newWidth;
			}
		}else if(summayChildLayout.getChildCount() == 1){
			summayChildLayout.getChildAt(0).getLayoutParams().width = parentWidth;
		}
	}
	// Updates the page number and report. The indicator text is rewritten only in table view, and
	// only when page numbers are enabled for an attached fragment or the app is not the box app.
	// For example, page 3 with 20 records shows "3", the "of" label, then "20".
	public void setPageNo(ZCReport zcReport,int pageNo) {
		this.pagenumber=pageNo;
		this.zcReport = zcReport;
		if(((zcReport != null && isAdded() && zcReport.isPageNumberEnabled()) || !MobileUtil.isZohoBoxApp(mActivity)) && isTableView){
			page.setText(this.pagenumber+" "+context.getResources().getString(R.string.recordsummary_label_of)+" "+MobileUtil.getRecords(zcReport).size());
		}
	}
	
	// Passes a link to the hosting DetailViewListActivity; in any other host it does nothing.
	public void loadUrl(String pageLinkName) throws ZCException {
		if(mActivity instanceof DetailViewListActivity){
			((DetailViewListActivity)mActivity).loadUrl(pageLinkName);
		}
	}
	
	// The theme colour, except that the theme_color_two colour is replaced by the material link
	// colour.
	public int getLinkColor(int themeColor){
		if(themeColor == getResources().getColor(R.color.theme_color_two)){
			return getResources().getColor(R.color.material_text_link_color);
		}
		return themeColor;
	}
	
	// Releases bitmaps and backgrounds in the view tree and cancels every instance's image tasks,
	// since the list is static. It then drops view references and asks the list fragment's sprite
	// downloader to cancel this fragment's tasks.
	@Override
	public void onDestroyView() {
		releaseAllBitmaps(v);
		cancelAllImageFillingTask();
		// Builders must not run after this point; zcRecValues and the containers are null.
		zcRecValues=null;
		v = null;
		table=null;
		headerMenuLayoutParent = null;
		footerMenuLayoutParent = null;
		mToolbar = null;
		page = null;

		summarylayout = null;
		customlayout = null;
		noFieldsTextView = null;
		lastTab = null;
		intent = null;
		dataBlocksLinearLayout = null;
		layoutOneParamsList = null;
		zcReportToBeParsed = null;
		hrefStrings.clear();
		if(mActivity != null && mActivity instanceof DetailViewListActivity){
			Fragment frag2 = ((DetailViewListActivity)mActivity).getSupportFragmentManager().findFragmentById( R.id.fragment_place);
			if(frag2 != null && frag2 instanceof DetailViewListFragment){
				MCSpriteImageDownloader mcSpriteImageDownloader=((DetailViewListFragment)frag2).getMCSpriteImageDownloader();
				if(mcSpriteImageDownloader!=null){
					mcSpriteImageDownloader.cancelDestroyedObjTask(this);
				}
			}
		}
		
		// The base call comes last, after all cleanup.
		super.onDestroyView();
	}
	
	// Walks the tree depth-first. Image views lose their bitmap and have their worker task
	// cancelled if it has not started its background work. Every view, group or not, loses its
	// background.
	public static void releaseAllBitmaps(View view) {
		if(view != null){
			if(view instanceof ViewGroup){
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					releaseAllBitmaps(((ViewGroup) view).getChildAt(i));
				}
			}
			else if(view instanceof ImageView){
						
						MCImageDownloaderTask bitmapWorkerTask = MobileUtil.getBitmapWorkerTask((ImageView)view);
						if(bitmapWorkerTask!=null){
							// Only tasks that are unfinished and have not entered their background
							// work are cancelled.
							if(bitmapWorkerTask.getStatus()!= AsyncTask.Status.FINISHED && (!bitmapWorkerTask.isDoInBackStarted())){
								bitmapWorkerTask.cancel(true);
							}
						}
						((ImageView)view).setImageBitmap(null);	
		
			}
		view.setBackgroundResource(0); 
		}

}
	// Maps codes to Gravity constants: 9 to LEFT, 11 to RIGHT, 10 to TOP, 12 to BOTTOM, 14 to
	// CENTER_HORIZONTAL and 15 to CENTER_VERTICAL. Any other code gives LEFT.
	public static int getGravity(int gravity){
		if(gravity==9){
			return Gravity.LEFT;
		}else if(gravity==11){
			return Gravity.RIGHT;
		}
		else if(gravity==10){
			return Gravity.TOP;
		}
		else if(gravity==12){
			return Gravity.BOTTOM;
		}
		else if(gravity==14){
			return Gravity.CENTER_HORIZONTAL;
		}
		else if(gravity==15){
			return Gravity.CENTER_VERTICAL;
		}
		else{
			return Gravity.LEFT;
		}
	}

	// ZCTaskInvoker members this fragment does not use: setters ignore their values, ids read 0,
	// crouton reads false and reload does nothing.
	@Override
	public void setProgressBarId(int progressBarId) {
	}

	@Override
	public void setReloadPageId(int reloadPageId) {
	}

	@Override
	public int getProgressBarId() {
		return 0;
	}

	@Override
	public int getReloadPageId() {
		return 0;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void reloadComponent() {

	}

	// Must be set before onCreateView, because the layout listener is registered only when this is
	// non-null at that point. Setting it to null later makes the listener remove itself on the
	// next layout pass.
	public void setOnGlobalLayoutChangeListener(OnGlobalLayoutChangeListener onGlobalLayoutChangeListener) {
		this.onGlobalLayoutChangeListener = onGlobalLayoutChangeListener;
	}

	// Told of every global layout pass of the summary's main layout, with that layout as the
	// argument.
	public static interface OnGlobalLayoutChangeListener{
		public void onGlobalLayoutChange(View view);
	}

	// Passed unchanged to every RelatedViewDownloaderTask; set only by the argument constructors.
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
}
