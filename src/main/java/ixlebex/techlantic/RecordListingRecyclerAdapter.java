/*
 * Adapts a list of report records to a pinned-header recycler list that is flat, with no grouping,
 * headers, sections or load-more footer. Rows come from the report's custom layout, built either
 * from a ZML page layout prepared in the constructor or from an XML markup builder, and are then
 * filled with the record at each position. Row creation and binding both branch on
 * isLayoutsTagFound, so for a given report they take matching ZML or XML paths.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.List;

import org.w3c.dom.Node;

public class RecordListingRecyclerAdapter extends PinnedHeaderRecyclerAdapter {
	private Context context=null;
	private List<ZCRecord> zcRecords=null;
	private ZCReport zcReport=null;
	private ZMLPageComponentsBuilder builderObj=null;
	private ZCPageLayout pageLayout = null;
	private ZohoMarkUpBuilder markUpBuilder = null;

	/**
	 * Creates the markup builder used by the XML row path; builderObj and pageLayout stay null
	 * with this constructor.
	 */
	public RecordListingRecyclerAdapter(Context context,
			List<ZCRecord> zcRecords, ZCReport zcReport) {
		this.context=context;
		this.zcRecords=zcRecords;
		this.zcReport=zcReport;
		markUpBuilder = new ZohoMarkUpBuilder();
	}

	/**
	 * Unless the caller supplies both builder and layout, the page layout is built only when the report
	 * is a custom layout with a layouts tag. The context must then be an AppCompatActivity, or the cast below throws.
	 */
	public RecordListingRecyclerAdapter(Context context,
			List<ZCRecord> zcRecords, ZCReport zcReport,ZMLPageComponentsBuilder builderObj,ZCPageLayout pageLayout) {
		this.builderObj=builderObj;
		this.pageLayout=pageLayout;
		if((this.builderObj==null||this.pageLayout==null)&&zcReport.isCustomLayout()&&zcReport.isLayoutsTagFound()) {
			Node panelNode=null;
			// A panel node is taken only when there is exactly one quick-view data block; with
			// zero or several, pageLayout keeps the value passed in, which may be null.
			if(zcReport.getQuickViewDatablocksList().size()==1) {
				panelNode=zcReport.getQuickViewDatablocksList().get(0).getCustomLayoutXmlNode();
			}
			this.builderObj=new ZMLPageComponentsBuilder();
			this.builderObj.setActivity((AppCompatActivity) context);
			if(panelNode!=null) {
				Node childNode=panelNode.getFirstChild();
				// A layout is built only when the block's first child element is named panel; any
				// other first child leaves pageLayout unset.
				if(childNode.getNodeName().equals("panel")) {
					this.pageLayout=this.builderObj.getLayoutObject(childNode);
				}
			}
		}
		this.context=context;
		this.zcRecords=zcRecords;
		this.zcReport=zcReport;
	}

	private class RecordListItemViewHolder extends RecyclerView.ViewHolder {

		public RecordListItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class RecordListHeaderViewHolder extends RecyclerView.ViewHolder {

		public RecordListHeaderViewHolder(View itemView) {
			super(itemView);
		}

	}
	
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent,
			int viewType) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int groupPos) {

	}

	/**
	 * Grouping is off, so the header, section and grouped-item members below return null, zero or
	 * nothing.
	 */
	@Override
	public boolean isGroupByFlow() {
		return false;
	}

	@Override
	public int getNonGroupByItemCount() {
		// A null record list is reported as zero rows rather than failing.
		return zcRecords !=null?zcRecords.size():0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
			int viewType) {
		View view=null;
		// Row views are built only for custom-layout reports; the layouts tag then chooses between
		// the ZML builder and the XML markup builder.
		if (this.zcReport.isCustomLayout()) {
			if(this.zcReport.isLayoutsTagFound()) {
				// Without a panel pageLayout is null, and the row is built without it.
				if(pageLayout!=null) {
					pageLayout.setRecordListing(true);
				}
				view = MobileUtil.constructRecordListingCustomLayoutFromZml(builderObj,
						zcReport, context, null, -1, -1,pageLayout);
			}
			else {
				view=MobileUtil.constructRecordListingCustomLayoutFromXml(markUpBuilder, zcReport, context, null, -1, -1);
			}
			// The list selector background is set only when the report has no padding, but every
			// custom-layout row gets the tag below.
			if(!zcReport.isPadding()) {
				MobileUtil.setBackgroundDrawable(view, context.getResources()
						.getDrawable(R.drawable.listview_selector_zml));
			}
			view.setTag("##selector##");
		} 
		return new RecordListItemViewHolder(view);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
		RecordListItemViewHolder itemViewHolder=(RecordListItemViewHolder) viewHolder;
		// This check matches the branch in onCreateItemViewHolder, so rows built from ZML get ZML
		// value binding and XML rows get XML binding.
		if(this.zcReport.isLayoutsTagFound()) {
			MobileUtil.setRecordValuesForViews(itemViewHolder.itemView, this.zcRecords.get(pos), this.context, false);
			// The width observer is attached only while the row carries no adjust_tag value, so a
			// recycled row that already has one is not given the observer again.
			if(itemViewHolder.itemView.getTag(R.id.adjust_tag) == null) {
				this.builderObj.attachViewTreeObserverToListRow((ViewGroup) itemViewHolder.itemView, "width");
			}
		}else {
			MobileUtil.setRecordValuesForXMLViews(itemViewHolder.itemView, this.zcRecords.get(pos), this.context);
		}
	}

	@Override
	public boolean isLoadMoreFooterEnabled() {
		// With no load-more footer, the footer create and bind methods below return null or do
		// nothing.
		return false;
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterViewHolder(
			ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {

	}

	/**
	 * No sections are reported, in line with the flat listing, so section counts and section
	 * binding stay empty.
	 */
	@Override
	public int getNumberOfSections() {
		return 0;
	}

	@Override
	public int getNumberOfItemsInSection(int section) {
		return 0;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int section, int positionInSection) {

	}
}
