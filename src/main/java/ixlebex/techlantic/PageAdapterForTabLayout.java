package ixlebex.techlantic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager tied to a TabLayout, one fragment per tab. The tab title of a gallery
 * category page is its category name.
 */
public class PageAdapterForTabLayout extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public PageAdapterForTabLayout(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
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

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof DashboardOptionsFragment.GalleryAppCategoryListFragment) {
            return ((DashboardOptionsFragment.GalleryAppCategoryListFragment) fragment).getCategoryName();
        }
        return super.getPageTitle(position);
    }
}
