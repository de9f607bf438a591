/*
 * Supplies the pages of a fragment pager from a list of ExplorerFragment, one page per entry in
 * list order. The constructor keeps the caller's list itself, so the page count follows that
 * list's size.
 */
package com.netease.meetingstoneapp.explorer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.meetingstoneapp.explorer.ExplorerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 探险者大厅详细的排名:
 */
public class EcplorerDetailAdapter extends FragmentPagerAdapter {

    private List<ExplorerFragment> fragments = new ArrayList<>();

    public EcplorerDetailAdapter(FragmentManager fm, List<ExplorerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
