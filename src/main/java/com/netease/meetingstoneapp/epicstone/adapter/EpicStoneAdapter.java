/*
 * Feeds a pager from a fragment list given by the caller, mapping each page position straight to
 * the list entry at that index; the page count is the list size.
 */
package com.netease.meetingstoneapp.epicstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;

public class EpicStoneAdapter extends FragmentPagerAdapter {

    private List<NeFragment> fragments = new ArrayList<NeFragment>();

    public EpicStoneAdapter(FragmentManager manager, List<NeFragment> fragments) {
        super(manager);
        // The caller's list replaces the initial empty list and must not be null.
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

}
