/*
 * Passes a raw cell list to NeBaseAdapter and returns null from createView for every position, so
 * it builds no row views of its own.
 */
package com.netease.meetingstoneapp.moreactivities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

public class EmptyActivitiesAdapter extends NeBaseAdapter {


    public EmptyActivitiesAdapter(List cells, Context context) {
        super(cells, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        return null;
    }
}
