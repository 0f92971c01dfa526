package ixlebex.techlantic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Pages of record summaries (or images), one fragment per page. A FragmentPagerAdapter keeps its
 * fragments in the fragment manager under tags made from the pager id and the position, so a new
 * adapter on the same pager would get the old pages back; clearFragments removes them from the
 * fragment manager before the pages are rebuilt.
 */
public class RecordsPageAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;

    public RecordsPageAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Removes every page fragment of this adapter from the fragment manager and forgets them.
     */
    public void clearFragments() {
        if (!fragmentManager.isDestroyed()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            boolean isAnyRemoved = false;
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                    isAnyRemoved = true;
                }
            }
            if (isAnyRemoved) {
                transaction.commitNowAllowingStateLoss();
            }
        }
        fragments.clear();
    }
}
