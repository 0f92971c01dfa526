/*
 * Stand-in for org.askerov.dynamicgrid.DynamicGridView (DynamicGrid library, not served by Maven
 * Central). Written from the project's callers: a GridView whose items are dragged to another cell
 * after a long press; the adapter's items are reordered as the dragged item passes over other cells,
 * and the drag listener is told.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener mDragListener;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    private float mLastX;
    private float mLastY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any long press starts a drag here. In the library, dragging starts only through
                // startEditMode.
                return startDrag(position);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stopDrag();
        super.setAdapter(adapter);
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    private boolean startDrag(int position) {
        if (!(getAdapter() instanceof BaseDynamicGridAdapter)) {
            return false;
        }
        mDragging = true;
        mDragPosition = position;
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view != null) {
            // The dragged cell is only dimmed where it sits. The library instead lifts a floating
            // copy of the cell that follows the finger.
            view.setAlpha(0.6f);
        }
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
        return true;
    }

    private void stopDrag() {
        if (mDragging) {
            View view = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (view != null) {
                view.setAlpha(1f);
            }
        }
        mDragging = false;
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = ev.getX();
                mLastY = ev.getY();
                if (mDragging) {
                    int target = pointToPosition((int) mLastX, (int) mLastY);
                    if (target != INVALID_POSITION && target != mDragPosition) {
                        moveDraggedItem(target);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    stopDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveDraggedItem(int target) {
        View old = getChildAt(mDragPosition - getFirstVisiblePosition());
        if (old != null) {
            old.setAlpha(1f);
        }
        int from = mDragPosition;
        ((BaseDynamicGridAdapter) getAdapter()).reorderItems(from, target);
        mDragPosition = target;
        if (mDragListener != null) {
            mDragListener.onDragPositionsChanged(from, target);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (mDragging) {
            View view = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (view != null) {
                view.setAlpha(0.6f);
            }
        }
    }
}
