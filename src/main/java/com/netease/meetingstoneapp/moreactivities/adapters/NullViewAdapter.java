/*
 * Adapter over the given list whose createView returns null for every position, so it builds no
 * row views of its own.
 */
package com.netease.meetingstoneapp.moreactivities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

public class NullViewAdapter extends NeBaseAdapter {
    public NullViewAdapter(List datas, Context context) {
        super(datas, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater) {
        return null;
    }

}
