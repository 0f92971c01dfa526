/*
 * Drives drag reordering in a RecyclerView through ItemTouchHelper; since long-press dragging is
 * off, the owner must start drags itself. Grid layouts may drag in four directions with no swipe
 * directions, while other layouts drag vertically and declare start/end swipe directions, even
 * though item-view swipe is off. onMove forwards a move to the adapter only between items of the
 * same view type. clearView reports the end of the gesture, and onChildDraw can optionally freeze
 * vertical movement outside bounds supplied by a listener.
 */
package ixlebex.techlantic;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * An implementation of {@link ItemTouchHelper.Callback} used for drag & drop of items.
 * Long-press dragging and swiping are disabled.<br/>
 * <br/>
 * Expects the <code>RecyclerView.Adapter</code> to react to {@link
 * ItemTouchHelperAdapter} callbacks and the <code>RecyclerView.ViewHolder</code> to implement
 * {@link ItemTouchHelperViewHolder}.
 */


public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Full opacity, diminished depending on the horizontal swipe distance.
     */
    public static final float ALPHA_FULL = 1.0f;
    /**
     * Receives every accepted move and the end-of-touch notice.
     */
    private final ItemTouchHelperAdapter mAdapter;
    private RestrictBoundsListener mRestrictBoundsListener;
    /**
     * Has an effect only when a RestrictBoundsListener is also set.
     */
    private boolean restrictBounds = false;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        // Drags must be started explicitly, for example from a drag handle, because long-press no
        // longer starts them.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids reorder across rows and columns, so all four directions are allowed.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Moves between items of different view types are refused, so the adapter is never told
        // about them.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Returning true tells ItemTouchHelper that the move happened; the adapter is expected to
        // reorder its data in onItemMove.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            if(restrictBounds){
                if(mRestrictBoundsListener != null) {
                    // The item's projected edges after this offset are checked. For example, top
                    // 40, height 100 and dY -60 give a top of -20, so dY becomes 0 and the item is
                    // drawn at its resting position.
                    float top = viewHolder.itemView.getTop() + dY;
                    float bottom = top + (float) viewHolder.itemView.getHeight();
                    if (top < 0 || bottom > mRestrictBoundsListener.getBottomOffsetToRestrict(viewHolder)) {
                        dY = 0;
                    }
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is told when a drag or swipe starts, but not when the state returns to idle.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
        // A target holder decides for itself whether it accepts a drop; other holders use the
        // default rule.
        if (target instanceof ItemTouchHelperViewHolder) {
            return ((ItemTouchHelperViewHolder) target).canDropOver();
        }

        return super.canDropOver(recyclerView, current, target);
    }

    public void setRestrictBounds(boolean restrictBoundsEnable,RestrictBoundsListener restrictBoundsListener){
        this.restrictBounds = restrictBoundsEnable;
        this.mRestrictBoundsListener = restrictBoundsListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // notifies the adapter that the touch interaction has finished
        if (mAdapter != null) {
            mAdapter.onItemTouchFinished();
        }
    }

    public interface RestrictBoundsListener {
        public int getBottomOffsetToRestrict(RecyclerView.ViewHolder viewHolder);
    }
    public interface ItemTouchHelperAdapter {
        public boolean onItemMove(int fromPosition, int toPosition);
        public void onItemTouchFinished();
    }

    public interface ItemTouchHelperViewHolder {
        public void onItemSelected();
        public boolean canDropOver();
    }
}
