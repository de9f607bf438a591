/*
 * A FragmentPagerAdapter over a fixed list of page fragments and a parallel array of titles, both
 * kept exactly as given.
 */
package com.netease.meetingstoneapp.rank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.meetingstoneapp.rank.RankPageFragMent;

import java.util.List;

/**
 * Serves the week, month and total rank pages of RanksActivity, one title per page.
 */
public class TabRankAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<RankPageFragMent> fragments;

    /**
     * titles needs at least as many entries as fragments, because getPageTitle indexes it with any
     * page position up to fragments.size() - 1.
     */
    public TabRankAdapter(String[] titles, FragmentManager fm, List<RankPageFragMent> fragments) {
        super(fm);
        this.titles = titles;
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
        return titles[position];
    }
}
