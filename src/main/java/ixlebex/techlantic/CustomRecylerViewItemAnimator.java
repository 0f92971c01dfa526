package ixlebex.techlantic;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * DefaultItemAnimator that can leave out the change (cross-fade) animation for one row. When
 * setIsChangeAnimationShouldAffectForCurrentPosition(false) is set, the row at the position given
 * through setPositionOfChangeAnimation keeps its view holder on the next change, so it only takes
 * part in the move animation that follows. The position is used for one layout pass.
 */
public class CustomRecylerViewItemAnimator extends DefaultItemAnimator {

    private boolean isChangeAnimationShouldAffectForCurrentPosition = true;
    private int positionOfChangeAnimation = RecyclerView.NO_POSITION;

    public void setIsChangeAnimationShouldAffectForCurrentPosition(boolean isChangeAnimationShouldAffectForCurrentPosition) {
        this.isChangeAnimationShouldAffectForCurrentPosition = isChangeAnimationShouldAffectForCurrentPosition;
    }

    public void setPositionOfChangeAnimation(int positionOfChangeAnimation) {
        this.positionOfChangeAnimation = positionOfChangeAnimation;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        if (!isChangeAnimationShouldAffectForCurrentPosition && positionOfChangeAnimation != RecyclerView.NO_POSITION
                && (viewHolder.getLayoutPosition() == positionOfChangeAnimation || viewHolder.getOldPosition() == positionOfChangeAnimation)) {
            return true;
        }
        return super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        positionOfChangeAnimation = RecyclerView.NO_POSITION;
    }
}
