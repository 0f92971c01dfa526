/*
 * FragmentStatePagerAdapter with one page per tab, where each tab is a list of ZCPageRow. getItem
 * makes a new TabFragment for the requested position and gives it the shared page builder and that
 * tab's rows. getCount is the number of tab lists.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;

import java.util.ArrayList;
import java.util.List;

public class AdapterForViewPager extends FragmentStatePagerAdapter
{
    private ZMLPageComponentsBuilder pageBuilderObj;
    private ArrayList<List<ZCPageRow>> tabLayouts = new ArrayList<List<ZCPageRow>>();


    public AdapterForViewPager(FragmentManager fm, ArrayList<List<ZCPageRow>> tabLayouts, ZMLPageComponentsBuilder pageBuilderObj)
    {
        super(fm);

        this.tabLayouts = tabLayouts;
        this.pageBuilderObj = pageBuilderObj;
    }

    @Override
    public Fragment getItem(int position)
    {
        TabFragment tabFragment = new TabFragment();

         // init runs before the fragment is returned, so the fragment already has its builder and
         // rows when the pager attaches it.
         tabFragment.init(pageBuilderObj,tabLayouts.get(position));

        return tabFragment;
    }

    @Override
    public int getCount()
    {
        return tabLayouts.size();
    }
}
