/*
 * Binds a list of Data search results into rows that show a colored name, an optional profession
 * tag, a position text, an icon loaded through Universal Image Loader and a quality border picked
 * from the item's color name. createView either inflates a row and keeps its child views in a
 * holder set as the view's tag, or takes that holder back from a recycled row. It then sets every
 * field again, so nothing from the previous item remains. Tapping a row opens NgaBbsActivity on
 * the item's url and then reports the item to the server through reportAddCount.
 */
package com.netease.meetingstoneapp.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.database.bean.Data;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.TextUtil;

import org.apache.http.Header;

public class SearchResultAdapter extends NeBaseAdapter<Data> {
    private DataResourceManager colorHelper;
    /**
     * Kept as passed in; createView reads each row's item from it by position.
     */
    private List<Data> items;
    private DisplayImageOptions imageOptions;
    private Context context;

    public SearchResultAdapter(List<Data> items, Context context) {
        super(items, context);
        this.items = items;
        colorHelper = new DataResourceManager();
        this.context = context;
        // Caching in memory and on disk lets an icon that scrolls back into view be shown without
        // fetching it again.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 创建 Item 视图
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        SearchResultViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the child views are looked up
        // once and kept in the holder; otherwise the tag already holds a holder from an earlier
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_key_list, parent, false);
            viewHolder = new SearchResultViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.search_name);
            // Saved before any item changes the name color, so a recycled row whose item has a
            // blank color can go back to the layout's own colors.
            viewHolder.nameDefaultColors = viewHolder.nameView.getTextColors();
            viewHolder.roleView = convertView.findViewById(R.id.search_role);
            viewHolder.positionView = convertView.findViewById(R.id.position);
            viewHolder.iconView = convertView.findViewById(R.id.user_icon);
            viewHolder.roleIconView = convertView.findViewById(R.id.user_role_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchResultViewHolder) convertView.getTag();
        }

        final Data data = items.get(position);
        viewHolder.nameView.setText(data.getName());
        // A non-blank color must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
        // else throws. When blank, the name uses the layout's default color.
        if (!TextUtil.isBlank(data.getColor()))
            viewHolder.nameView.setTextColor(Color.parseColor(data.getColor()));
        else
            viewHolder.nameView.setTextColor(viewHolder.nameDefaultColors);
        if (!TextUtil.isBlank(data.getProfession())) {
            viewHolder.roleView.setVisibility(View.VISIBLE);
            viewHolder.roleView.setText(data.getProfession());
            // colorHelper maps the profession text to a class id, and that id, as a string, to the
            // tag's text color.
            viewHolder.roleView.setTextColor(colorHelper.getRaceColor(String.valueOf(colorHelper.getRoleClassId(data
                    .getProfession()))));
        } else {
            // GONE rather than INVISIBLE, so a row with no profession gives up the tag's space.
            viewHolder.roleView.setVisibility(View.GONE);
        }
        // A blank position still sets empty text; skipping it would leave the previous item's
        // position on a recycled row.
        if (!TextUtil.isBlank(data.getPostion()))
            viewHolder.positionView.setText(data.getPostion());
        else
            viewHolder.positionView.setText("");
        // Maps the quality name to a border drawable. Matching is exact and case-sensitive; a
        // blank or unlisted name leaves no background.
        viewHolder.roleIconView.setBackgroundResource(0);
        if (!TextUtil.isBlank(data.getColorName())) {
            switch (data.getColorName()) {
                case "orange":
                    // 传说橙色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_legend);
                    break;
                case "blue":
                    // 珍品蓝色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_precious);
                    break;
                case "green":
                    // 稀有绿色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_rare);
                    break;
                case "buff":
                    // 神圣肉色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_sacred);
                    break;
                case "purple":
                    // 史诗紫色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_epic);
                    break;
                case "white":
                    // 普通白色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_ordinary);
                    break;
                case "grey":
                    // 无价值灰色
                    viewHolder.roleIconView.setBackgroundResource(R.drawable.icon_item_border_worthless);
                    break;
            }
        }
        // The icon is set on every bind because the ImageView is reused across items; the address
        // goes to the loader unchanged.
        ImageLoader.getInstance().displayImage(data.getImg(), viewHolder.iconView, imageOptions);

        // A new listener is set on each bind so that it captures this item's data rather than the
        // item the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NgaBbsActivity.class);
                intent.putExtra("title", data.getName());
                intent.putExtra("url", data.getUrl());
                intent.putExtra(LoginWebConstants.showShareButtonKey, false);
                // Needed because the context given to the adapter may not be an Activity, and
                // starting an activity from a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                reportAddCount(data);
            }
        });

        return convertView;
    }

    /**
     * Posts the item's type and name to the addcount endpoint under wowappBaseUrl through
     * FileNameUtils.request. Both callbacks are empty, so neither success nor failure changes
     * anything in the list.
     */
    private void reportAddCount(Data data) {
        RequestParams params = new RequestParams();
        params.put("type", data.getType());
        params.put("name", data.getName());
        FileNameUtils.request(ServerUrls.wowappBaseUrl + "/api/db/item/addcount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Child views of one row, found once at inflation; nameDefaultColors holds the name's layout
     * colors for items with no color of their own.
     */
    class SearchResultViewHolder {
        MeetingStoneTextView nameView;
        ColorStateList nameDefaultColors;
        MeetingStoneTextView roleView;
        MeetingStoneTextView positionView;
        ImageView iconView;
        ImageView roleIconView;
    }

}
