/*
 * Shows each category in the list as a row with a name and an icon, using a recycled view whose
 * child views are cached in a ViewHolder kept in the view's tag. Icons load through Universal
 * Image Loader's singleton with memory and disk caching, except for the item with one fixed name,
 * which gets a fixed background instead. A touch on the row's content image shows an overlay on
 * press and hides it on release or cancel. On release it also logs an event and opens
 * CategoriesActivity with that category's id and name.
 */
package com.netease.meetingstoneapp.moreactivities.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.moreactivities.CategoriesActivity;
import com.netease.meetingstoneapp.moreactivities.bean.Categories;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

public class CategoriesAdapter extends NeBaseAdapter<Categories> {
    /**
     * The same list handed to the base adapter; createView reads each row's item from it by
     * position.
     */
    private List<Categories> categories;
    private Context context;
    private DisplayImageOptions displayOptions;

    public CategoriesAdapter(List<Categories> datas, Context context) {
        super(datas, context);
        this.categories = datas;
        this.context = context;
        // ImageScaleType.NONE decodes icons without scaling, and a failed load and an empty URI
        // both fall back to the same default drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnFail(R.drawable.btn_activity_list_default)
                .showImageForEmptyUri(R.drawable.btn_activity_list_default).build();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater) {
        final ViewHolder holder;

        // Inflating and looking up child views happen only for a new row; a recycled row reuses
        // the holder from its tag, so bind code below must reset every view it sets.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.all_categories_item_layout,
                    parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.categories_icon);
            holder.name = (MeetingStoneTextView) convertView
                    .findViewById(R.id.categories_name);

            holder.content = (ImageView) convertView.findViewById(R.id.content);
            holder.contentTop = (ImageView) convertView
                    .findViewById(R.id.content_top);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Categories item = categories.get(position);

        // An empty name still sets blank text so a recycled row does not keep the previous item's
        // name.
        if (!TextUtil.isEmpty(item.getName())) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText("");
        }
        
        // For the fixed-name item, any pending load on this recycled ImageView is cancelled first
        // so an image requested for an earlier item cannot finish later and cover the background;
        // the drawable is cleared so only the background shows.
        if (item.getName().equals("全部")) {
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
        	holder.icon.setBackgroundResource(R.drawable.bg_stone_all_board_all);
        } else {
            // Clears the fixed background that a recycled row may carry over from the fixed-name
            // item before loading the image.
            holder.icon.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(item.getImg(),
                    holder.icon, displayOptions);
        }

        final ViewHolder touchHolder = holder;
        // A new listener replaces the old one on every bind, so it always captures the current
        // item; returning true consumes every event so the whole gesture reaches this listener.
        holder.content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchHolder.contentTop.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    touchHolder.contentTop.setVisibility(View.GONE);
                    // The launch fires on any ACTION_UP, wherever the finger lifts; only
                    // ACTION_CANCEL hides the overlay without opening the screen.
                    Intent intent = new Intent(context,
                            CategoriesActivity.class);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", item.getCategoryId());
                    intent.putExtra("title", item.getName());
                    EventTracker.trackEvent("点击进入集合石"
                            + item.getName() + "活动分类");
                    context.startActivity(intent);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchHolder.contentTop.setVisibility(View.GONE);
                }
                return true;
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        MeetingStoneTextView name;

        ImageView content;
        ImageView contentTop;
    }
}
