/*
 * Flattens sections of items into one RecyclerView position list, or, when the subclass's
 * isGroupByFlow() is false, shows a flat list of getNonGroupByItemCount() rows. In group-by mode
 * each section takes one header row followed by its items, so sections of 2 and 3 items give
 * header 0, items 1–2, header 3, items 4–6, and getItemCount() returns 7. Counts and position
 * lookups are cached in SparseArrays and in totalCount, and notifyDataChanges() clears them before
 * refreshing the list. An optional load-more footer sits at position totalCount, after every data
 * row.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("UseSparseArrays")
public abstract class PinnedHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderRecyclerView.PinnedHeaderAdapter
{
    public static final int SECTION_HEADER = 1;
    public static final int ITEM_TYPE = 2;
    private static final int FOOTER_TYPE = 3;
    /**
     * Row count without the footer, cached; -1 means not yet computed, so getTotalCount() reads -1
     * until getItemCount() has run once.
     */
    public int totalCount = -1;
    private int sectionCount = -1;
    /**
     * sectionCountCache is keyed by section and the other three caches by adapter position; all
     * are cleared together in notifyDataChanges().
     */
    private SparseArray<Integer> sectionCountCache = new SparseArray<Integer>();
    private SparseArray<Integer> sectionPositionCache = new SparseArray<Integer>();
    private SparseArray<Integer> sectionCache = new SparseArray<Integer>();
    private SparseArray<Integer> groupPositionCache = new SparseArray<Integer>();
    protected View loadMoreFooterView = null;
	private int footerCount = 0;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    
    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int section, int positionInSection);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section);
    
    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);

    public int getSectionHeaderViewType(int section)
    {
        return SECTION_HEADER;
    }

    public abstract int getNonGroupByItemCount();

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int section);
    
    public abstract boolean isLoadMoreFooterEnabled();

    @Override
	public final int getItemCount()
    {
        if (isGroupByFlow()) {
        	if (this.totalCount < 0)
        	{
        		int i = 0;

        		for (int j = 0; j < getNumberOfSections(); j++) 
        		{
        			i += getNumberOfItemsInSection(j) + 1;
        		}

        		this.totalCount = i;
        	}
        } else {
        	if (this.totalCount < 0)
        	{
        		this.totalCount = getNonGroupByItemCount();
        	}
        }
		// The footer row is appended after totalCount when the subclass enables it and a footer
		// view has been set.
		return this.totalCount + ((isLoadMoreFooterEnabled() && loadMoreFooterView != null) ? 1 : 0);
    }

    /**
     * Being final, the view types stay fixed to the three constants that onCreateViewHolder and
     * onBindViewHolder route. Headers are tested first, and the footer is always at position
     * totalCount.
     */
    public final int getItemViewType(int position)
    {
    	if (isGroupByFlow()) {
    		if (isHeader(position)) {
    			return SECTION_HEADER;
    		} else if (position == totalCount) {
				return FOOTER_TYPE;
			} else {
				return ITEM_TYPE;
			}
        } else {
			if (position == totalCount) {
				return FOOTER_TYPE;
			} else {
				return ITEM_TYPE;
			}
        }
    }

    /**
     * Walks header positions section by section and stops once the running header position passes
     * the target; with sections of 2 and 3 items the headers are at 0 and 3, so isHeader(3) is
     * true and isHeader(4) false.
     */
    public boolean isHeader(int position)
    {
        int indexPosition = 0;

        for (int i = 0; i < getInternalSectionCount(); i++)
        {
            if (indexPosition == position)
                return true;
            if (indexPosition > position)
                return false;
            indexPosition += getInternalItemCountInSection(i) + 1;
        }

        return false;
    }

    /**
     * Asks the subclass once per section and reuses the answer until notifyDataChanges() clears
     * the cache.
     */
    private int getInternalItemCountInSection(int section)
    {
        Integer cachedCount = this.sectionCountCache.get(section);

        if (cachedCount != null)
            return cachedCount;

        int i = getNumberOfItemsInSection(section);
        this.sectionCountCache.put(section, i);

        return i;
    }

    private int getInternalSectionCount()
    {
        if (this.sectionCount < 0)
            this.sectionCount = getNumberOfSections();

        return this.sectionCount;
    }

    /**
     * In group-by mode an item is bound with its section and its index inside that section, and a
     * header with its section only; in flat mode an item is bound with just the adapter position.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isGroupByFlow()) {
        	if (getItemViewType(position) == ITEM_TYPE)
        		onBindItemViewHolder(holder, position, getSectionIndexForPosition(position), getPositionOfItemInSection(position));
        	else if (getItemViewType(position) == SECTION_HEADER)
        		onBindHeaderViewHolder(holder, getSectionIndexForPosition(position));
        	else if (getItemViewType(position) == FOOTER_TYPE) {
        		// onCreateViewHolder returns null for the footer type when no footer view is set,
        		// so the holder is checked here.
        		if (holder != null) {
        			onBindFooterViewHolder(holder);
        		}
        	}
        } else {
        	if (getItemViewType(position) == ITEM_TYPE) {
        		onBindNonGroupByItemViewHolder(holder, position);
        	} else if (getItemViewType(position) == FOOTER_TYPE) {
        		if (holder != null) {
        			onBindFooterViewHolder(holder);
        		}
        	}
        }
    }

    /**
     * Each section covers the half-open range [start, start + count + 1), header included, and the
     * result is the offset after the header. With sections of 2 and 3 items, position 4 gives 4 −
     * 3 − 1 = 0 and a header position gives −1; a position past every section returns 0 uncached.
     */
    public int getPositionOfItemInSection(int position)
    {
        int itemPosition = 0;

        Integer cachedItemPosition = this.sectionPositionCache.get(position);

        if (cachedItemPosition != null)
            itemPosition = cachedItemPosition;
        else {
            int i = 0;

            for (int m = 0; m < getInternalSectionCount(); m++) {
                int j = 1 + (i + getInternalItemCountInSection(m));

                if ((position < i) || (position >= j)) {
                    i = j;
                    continue;
                }

                itemPosition = position - i - 1;
                this.sectionPositionCache.put(position, itemPosition);

                break;
            }
        }

        return itemPosition;
    }

    @Override
	public int getTotalCount()
    {
        return this.totalCount;
    }

    @Override
	public RecyclerView.ViewHolder getSectionHeaderViewHolder(int section, ViewGroup parent)
    {
        return onCreateHeaderViewHolder(parent, SECTION_HEADER);
    }

    /**
     * Uses the same per-section ranges as getPositionOfItemInSection; with sections of 2 and 3
     * items, positions 0–2 map to section 0 and 3–6 to section 1. A position outside every range
     * returns 0 and is not cached.
     */
    @Override
	public int getSectionIndexForPosition(int position)
    {
        Integer cachedSection = this.sectionCache.get(position);

        if (cachedSection != null) {
            return cachedSection;
        }

        int itemPosition = 0;

        for (int section = 0; section < getInternalSectionCount(); section++) {
            int j = 1 + (itemPosition + getInternalItemCountInSection(section));

            if ((position < itemPosition) || (position >= j)) {
                itemPosition = j;
                continue;
            }
            sectionCache.put(position, section);
            return section;
        }

        return 0;
    }

    /**
     * Starts at 1 to step over the first header, then adds each earlier section's items plus its
     * header; section 1, item 0 after a 2-item section gives 1 + 3 + 0 = 4. Outside group-by mode
     * it returns −1.
     */
    public int getOverAllPositionForGroupByFlow(int sectionPosition, int position)
    {
    	if (isGroupByFlow()) {
        	int count = 1;
            for (int i = 0; i < sectionPosition; i++)
            {
            	count = count + getInternalItemCountInSection(i) + 1;
            }
            return count + position;
        }
        return -1;
    }

    /**
     * Returns null for the footer type when no footer view is set, and for any unrouted view type.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType)
    {
        if (isGroupByFlow()) {
        	if (viewType == SECTION_HEADER) 
            	return onCreateHeaderViewHolder(parentView, viewType);
        	else if (viewType == ITEM_TYPE)
        		return onCreateItemViewHolder(parentView, viewType);
        	else if (viewType == FOOTER_TYPE && loadMoreFooterView != null)
        		return onCreateFooterViewHolder(parentView, viewType);
        } else {
        	if (viewType == ITEM_TYPE)
        		return onCreateItemViewHolder(parentView, viewType);
        	else if (viewType == FOOTER_TYPE && loadMoreFooterView != null)
        		return onCreateFooterViewHolder(parentView, viewType);
        }
        return null;
    }

    /**
     * Calling notifyDataSetChanged() alone would leave stale counts and positions; resetting the
     * caches and both counters makes the next lookups query the subclass again.
     */
    public void notifyDataChanges()
    {
    	sectionCache.clear();
    	sectionCountCache.clear();
    	sectionPositionCache.clear();
    	groupPositionCache.clear();
    	sectionCount = -1;
    	totalCount = -1;
    	notifyDataSetChanged();
    }

    // Position among the records only, not counting section headers; -1 for a header.
    public int getPositionOfRecordExcludingSection(int position)
    {
        Integer cachedRecordPosition = this.groupPositionCache.get(position);

        if (cachedRecordPosition != null) {
            return cachedRecordPosition.intValue();
        }
        if (isHeader(position)) {
            return -1;
        }
        int i = -1;

        int j = 1;

        // j is the first item position of section k; subtracting the k + 1 headers before it gives
        // the record index, so position 4 in sections of 2 and 3 items yields 4 − 1 − 1 = 2.
        for (int k = 0; k < getInternalSectionCount(); k++) {
            if (position < j + getInternalItemCountInSection(k)) {
                i = position - k - 1;
                groupPositionCache.put(position, i);
                break;
            }
            j = j + getInternalItemCountInSection(k) + 1;
        }

        return i;
    }
    
    public void addFooterView(View footerView) {
		loadMoreFooterView = footerView;
    	footerCount = 1;
    	// totalCount is the footer's position, so it is computed first.
    	getItemCount();
    	notifyItemInserted(totalCount);
	}
    
    /**
     * totalCount is where the footer was, so the removal is reported at that position.
     */
    public void removeFooterView() {
    	loadMoreFooterView = null;
    	footerCount = 0;
    	notifyItemRemoved(totalCount);
    }

    /**
     * Unlike addFooterView, this sets the view without notifying RecyclerView.
     */
    public void setLoadMoreFooterView(View footerView) {
		loadMoreFooterView = footerView;
	}
}
