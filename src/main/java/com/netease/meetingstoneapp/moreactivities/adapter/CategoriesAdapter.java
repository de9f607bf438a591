/*
 * Builds one list row per category, with its name and icon. Rows are recycled through a ViewHolder
 * stored as the view's tag. The "全部" entry gets a fixed background instead of a loaded image;
 * every other entry loads its `img` URL through the shared ImageLoader. A touch on the row's touch
 * area shows a highlight overlay while pressed. On release, it opens CategoriesActivity for that
 * category.
 */
package com.netease.meetingstoneapp.moreactivities.adapter;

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

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;

public class CategoriesAdapter extends NeBaseAdapter<Categories> {
    private List<Categories> categories;
    private Context context;
    private DisplayImageOptions displayOptions;

    public CategoriesAdapter(List<Categories> categories, Context context) {
        super(categories, context);
        this.categories = categories;
        this.context = context;
        // Images are cached in memory and on disk and shown without scaling. A failed load and an
        // empty URI both fall back to the same default drawable.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnFail(R.drawable.btn_activity_list_default)
                .showImageForEmptyUri(R.drawable.btn_activity_list_default)
                .build();
    }

    /**
     * Holds the row's views, looked up once per inflated row. `highlight` is the overlay shown
     * only while the touch area is pressed.
     */
    class ViewHolder {
        ImageView icon;//活动类型标志
        MeetingStoneTextView name;

        ImageView touchArea;
        ImageView highlight;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        final ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is offered.
        // Otherwise the holder comes from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_categories_item_layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.categories_icon);
            holder.name = (MeetingStoneTextView) convertView.findViewById(R.id.categories_name);

            holder.touchArea = (ImageView) convertView.findViewById(R.id.content);
            holder.highlight = (ImageView) convertView.findViewById(R.id.content_top);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Categories category = categories.get(position);
        // A blank name clears the text, so a recycled row does not keep its earlier label.
        if (!TextUtil.isBlank(category.getName())) {
            holder.name.setText(category.getName());
        } else {
            holder.name.setText("");
        }
        // For "全部", any pending image load on this recycled ImageView is cancelled and the
        // drawable cleared first. Without this, a late image from the row's earlier category could
        // land on top of the fixed background.
        if (category.getName().equals("全部")) {
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundResource(R.drawable.bg_stone_all_board_all);
        } else {
            // Resource 0 removes any "全部" background left on a recycled row before the remote
            // image is displayed.
            holder.icon.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(category.getImg(), holder.icon, displayOptions);
        }


        // The listener is replaced on every bind, so it always captures this position's category
        // and holder. A press shows the highlight; release hides it, logs a tracking event with
        // the category name and starts the category screen.
        holder.touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        holder.highlight.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.highlight.setVisibility(View.GONE);
                        Intent intent = new Intent(context, CategoriesActivity.class);
                        // The context passed in may be an application context, as
                        // MoreActivitiesActivity supplies. Starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK. For "全部", the id
                        // extra is 0, the int default of the no-arg Categories constructor.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", category.getCategoryId());
                        intent.putExtra("title", category.getName());
                        EventTracker.trackEvent("点击进入集合石" + category.getName() + "活动分类");
                        context.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.highlight.setVisibility(View.GONE);
                        break;
                    default:
                        break;

                }
                // Returning true consumes the gesture, which keeps the following UP or CANCEL
                // events arriving here after the DOWN.
                return true;
            }
        });
        return convertView;
    }
}
