/*
 * Hosts one fragment per RecyclerView row, with each row's view acting as the fragment's
 * container. Each container gets a random view id. When the row attaches to the window, the
 * subclass supplies a fragment, which goes into that container under a tag equal to the row's
 * fragment id. On detach or recycle, the fragment's state is saved per fragment id and the
 * fragment is removed, and that state is handed back on the next attach. Transactions are begun
 * lazily into one shared field, committed, cleared and executed at once, so changes finish before
 * each callback returns.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public abstract class FragmentRecyclerAdapter extends RecyclerView.Adapter<FragmentRecyclerAdapter.FragmentHolder>{

    private FragmentManager mFragmentManager = null;

    /**
     * Shared by the holder callbacks and onViewRecycled; begun when null and reset to null after
     * each commit, so a transaction begun but not committed is reused by the next call.
     */
    private FragmentTransaction mFragmentTransaction = null;

    /**
     * States saved on detach or recycle, keyed by getFragmentId, so a row showing the same
     * fragment id again can restore them.
     */
    private SparseArray<Fragment.SavedState> mFragmentSavedStates = new SparseArray<>();

    private Set<Integer> mContainerIds = new HashSet<>();

    private Random mRandom = new Random();

    private int generateContainerId() {
        return Math.abs(mRandom.nextInt());
    }

    public FragmentRecyclerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Uses the stable item id when the subclass provides one, otherwise position + 1, so position
     * 0 gives 1; the result is both the SparseArray key and, as a string, the fragment tag.
     */
    protected int getFragmentId(int position) {
        long itemId = getItemId(position);
        if (itemId == RecyclerView.NO_ID) {
            itemId = position + 1;
        }
        return (int) itemId;
    }

    @Override
    public FragmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getFrameLayoutContainer(parent, viewType);
        // The container needs an id of its own because FragmentTransaction.replace finds its
        // target view by id.
        int containerId = generateContainerId();
        if(parent.getContext() instanceof Activity) {
            // Keep drawing ids until one is not already used in the window
            View containerView = ((Activity) parent.getContext()).getWindow().getDecorView().findViewById(containerId);
            while(containerView != null) {
                containerId = generateContainerId();
                containerView = ((Activity) parent.getContext()).getWindow().getDecorView().findViewById(containerId);
            }
        }
        view.setId(containerId);
        mContainerIds.add(containerId);
        return new FragmentHolder(view);
    }

    public abstract View getFrameLayoutContainer(ViewGroup parent, int viewType);

    /**
     * Binding does nothing; the fragment is supplied when the row's view attaches to the window.
     */
    @Override
    public void onBindViewHolder(FragmentHolder holder, int position) {

    }

    @Override
    public void onViewRecycled(FragmentHolder holder) {
        if(mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
        }
        int fragmentId = getFragmentId(holder.getAdapterPosition());
        Fragment findFragment = mFragmentManager.findFragmentByTag(fragmentId + "");
        // A still-added fragment has its state saved before removal so a later attach can restore
        // it; otherwise only the container's child views are cleared.
        if (findFragment != null && findFragment.isAdded()) {
            mFragmentSavedStates.put(fragmentId, mFragmentManager.saveFragmentInstanceState(findFragment));
            mFragmentTransaction.remove(findFragment);
            // commitAllowingStateLoss lets this run even after the host saved its state, and
            // executePendingTransactions finishes the removal before the view is recycled.
            mFragmentTransaction.commitAllowingStateLoss();
            mFragmentTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
        else if(holder.itemView instanceof ViewGroup) {
            ((ViewGroup)holder.itemView).removeAllViews();
        }
        super.onViewRecycled(holder);
    }

    public abstract Fragment getFragmentItem(int position,Fragment.SavedState savedstate);

    public abstract void onDestroyFragmentItem(int adapterPosition,Fragment findFragment);

    public class FragmentHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {

        public FragmentHolder(View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if(mFragmentTransaction == null) {
                mFragmentTransaction = mFragmentManager.beginTransaction();
            }
            int fragmentId = getFragmentId(getLayoutPosition());
            Fragment fragment = getFragmentItem(getLayoutPosition(), mFragmentSavedStates.get(fragmentId));
            // When the subclass returns null nothing is committed, and the begun transaction stays
            // in the shared field.
            if(fragment != null) {
                // Puts the fragment into this row's container, tagged with the fragment id that
                // the detach and recycle paths search for.
                mFragmentTransaction.replace(itemView.getId(), fragment, fragmentId + "");
                mFragmentTransaction.commitAllowingStateLoss();
                mFragmentTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            int fragmentId = getFragmentId(getLayoutPosition());
            Fragment findFragment = mFragmentManager.findFragmentByTag(fragmentId + "");
            // Returning before a transaction is begun leaves rows without a fragment untouched.
            if(findFragment == null) {
                return;
            }
            if(mFragmentTransaction == null) {
                mFragmentTransaction = mFragmentManager.beginTransaction();
            }
            if (findFragment != null && findFragment.isAdded()) {
                mFragmentSavedStates.put(fragmentId, mFragmentManager.saveFragmentInstanceState(findFragment));
                mFragmentTransaction.remove(findFragment);
                mFragmentTransaction.commitAllowingStateLoss();
                mFragmentTransaction = null;
                mFragmentManager.executePendingTransactions();
                // The subclass is told only after the fragment has been removed and its state
                // saved.
                onDestroyFragmentItem(getLayoutPosition(),findFragment);
            }
        }
    }
}
