/*
 * Keeps a horizontal list aligned to snap cells after scrolls and flings. findSnapView looks only
 * at laid-out children whose adapter position is a multiple of itemsPerSnap and picks the one
 * whose decorated start is nearest the padded left edge. calculateDistanceToFinalSnap turns that
 * child into the pixel offset still to scroll. For a fling, findTargetSnapPosition turns the fling
 * distance into a count of cells from the current snap view, rounds it to a snap multiple and
 * clamps it to the adapter range. All three methods measure through one cached OrientationHelper.
 */
package ixlebex.techlantic;

import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps the horizontal day strip so that a day cell starts exactly at the left edge after a
 * scroll or fling. Only positions that are multiples of itemsPerSnap are snap targets: 1 aligns to
 * any day, 7 would turn the strip into week pages.
 */
public class HorizontalCalendarSnapHelper extends SnapHelper {

    private final int itemsPerSnap;
    private OrientationHelper horizontalHelper;

    public HorizontalCalendarSnapHelper(int itemsPerSnap) {
        // A value of zero or less becomes 1, which also keeps the modulo and the division by
        // itemsPerSnap below from dividing by zero.
        this.itemsPerSnap = Math.max(1, itemsPerSnap);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when a different layout manager is passed, so it never measures
        // children with a helper bound to another manager.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // Positive when the target lies right of the padded start, so the list scrolls forward
            // by that many pixels; the vertical slot stays 0.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) {
            return null;
        }
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        int start = helper.getStartAfterPadding();
        View closestChild = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // With itemsPerSnap 7, only positions 0, 7, 14 and so on are candidates; if none is
            // laid out, null is returned.
            if (position % itemsPerSnap != 0) {
                continue;
            }
            // The absolute value lets a cell just left of the edge compete with one just right of
            // it; on a tie the earlier child wins.
            int distance = Math.abs(helper.getDecoratedStart(child) - start);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0 || !layoutManager.canScrollHorizontally() || layoutManager.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(snapView);
        int cellWidth = getHorizontalHelper(layoutManager).getDecoratedMeasurement(snapView);
        // A width of zero would make the cell count below meaningless, so no target is given.
        if (cellWidth <= 0) {
            return RecyclerView.NO_POSITION;
        }
        int flingDistance = calculateScrollDistance(velocityX, velocityY)[0];
        // Example: a 500 px fling over 120 px cells gives 4.17, which rounds to 4 cells.
        int itemsToMove = Math.round((float) flingDistance / cellWidth);
        int targetPosition = currentPosition + itemsToMove;
        // Example: current 7 plus 4 gives 11; with itemsPerSnap 7, 11/7 is 1.57, which rounds to
        // 2, so the target is 14.
        targetPosition = Math.round((float) targetPosition / itemsPerSnap) * itemsPerSnap;
        // Flings past either end are clamped to the first or last position.
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        if (targetPosition > itemCount - 1) {
            targetPosition = itemCount - 1;
        }
        return targetPosition;
    }
}
