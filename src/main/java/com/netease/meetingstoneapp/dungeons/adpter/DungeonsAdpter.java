/*
 * Binds each dungeon entry of a list to a row showing its name, level, a row of flame icons for
 * its heat value and a background image. The friends area prefers characters currently playing,
 * then characters who have played, and when both lists are empty it is hidden and the weekly best
 * record is shown in its place. createView prepares the shared holder field and initItem, initHot
 * and initPlayingFrds all write through it, so they must run after it is set. Dynamic child views
 * are rebuilt from scratch on every bind because rows are recycled.
 */
package com.netease.meetingstoneapp.dungeons.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.DungeonsBeen;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.stoneCharacter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.ViewUtil;

/**
 * 地下城列表Adpter
 */
public class DungeonsAdpter extends NeBaseAdapter<DungeonsBeen> {
    /**
     * Holder of the row currently being bound, shared by the helper methods below.
     */
    private Holder hodler;
    /**
     * Built once; caching the background in memory and on disk avoids reloading it each time a row
     * scrolls back into view.
     */
    private DisplayImageOptions options_bg;
    public DungeonsAdpter(List<DungeonsBeen> data, Context context) {
        super(data, context);
        options_bg = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // Inflate and look up views only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.copyitem, parent, false);
            hodler = new Holder();
            hodler.copy_name = (TextView) convertView.findViewById(R.id.copy_name);
            hodler.coyp_layer = (TextView) convertView.findViewById(R.id.coyp_layer);
            hodler.copy_hot = (LinearLayout) convertView.findViewById(R.id.copy_hot);
            hodler.playingfrds_text = (TextView) convertView.findViewById(R.id.playingfrds_text);
            hodler.playingfrds = (LinearLayout) convertView.findViewById(R.id.playingfrds);
            hodler.weeklyBest = (TextView) convertView.findViewById(R.id.weeklyBest);
            hodler.copybase = (ImageView) convertView.findViewById(R.id.copybase);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }
        initItem(position);
        return convertView;
    }

    private void initItem(int position) {
        hodler.copy_name.setText(data.get(position).getName());
        // Concatenating with "" turns the number into text; passing an int to setText would be
        // treated as a string resource id.
        hodler.coyp_layer.setText("" + data.get(position).getLevel());
        initHot(position);

        // The heading uses getCharacterCount, not the list size, so the number shown can differ
        // from how many avatars are drawn.
        if (data.get(position).getCharacters().size() > 0) {
            initPlayingFrds(data.get(position).getCharacters(), data.get(position).getCharacterCount() + "位关注好友正在玩：");
            hodler.playingfrds.setVisibility(View.VISIBLE);
            hodler.playingfrds_text.setVisibility(View.VISIBLE);
            hodler.weeklyBest.setVisibility(View.GONE);
        } else if (data.get(position).getHisCharacters().size() > 0) {
            // Reached only when no current players are listed; uses the historical list and its
            // own count for the heading.
            initPlayingFrds(data.get(position).getHisCharacters(), data.get(position).getHisCharacterCount() + "位关注好友玩过：");
            hodler.playingfrds.setVisibility(View.VISIBLE);
            hodler.playingfrds_text.setVisibility(View.VISIBLE);
            hodler.weeklyBest.setVisibility(View.GONE);
        }else{
            // With no friends to show, both friend views are hidden and the weekly best line takes
            // their place; every branch sets all three visibilities so a recycled row never keeps
            // the previous row's state.
            hodler.playingfrds.setVisibility(View.GONE);
            hodler.playingfrds_text.setVisibility(View.GONE);
            hodler.weeklyBest.setVisibility(View.VISIBLE);
            hodler.weeklyBest.setText("本周集合石最佳纪录："+data.get(position).getTopLevel());
        }
        // Loaded on every bind so a recycled row replaces the previous dungeon's image.
        ImageLoader.getInstance().displayImage(data.get(position).getImage(), hodler.copybase, options_bg);
    }
    //热度
    private void initHot(int position) {
        // Removes the previous row's icons before adding new ones; e.g. a heat of 3 adds three
        // flame icons, each with a 14dp right margin, and a heat of 0 or less leaves the container
        // empty.
        hodler.copy_hot.removeAllViews();
        for (int i = 0; i < data.get(position).getHot(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.icon_fb_epic_fire);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, ViewUtil.dip2pixel(14), 0);
            imageView.setLayoutParams(layoutParams);
            hodler.copy_hot.addView(imageView);
        }
    }
    //正在玩或者玩过
    private void initPlayingFrds(ArrayList<stoneCharacter> characters, String string) {
        // Cleared first so a recycled row does not append avatars to the previous row's.
        hodler.playingfrds.removeAllViews();
        hodler.playingfrds_text.setText(string);
        for (int i = 0; i < characters.size(); i++) {
            // Each character becomes a 40dp square cell holding a centred 30dp avatar with a 40dp
            // frame image.
            ImageView imageView=new ImageView(context);
            RelativeLayout.LayoutParams layoutParams_img=new RelativeLayout.LayoutParams(
                    ViewUtil.dip2pixel(30),ViewUtil.dip2pixel(30)
            );
            layoutParams_img.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            ImageLoader.getInstance().displayImage(
                          characters.get(i).getCharacter().getThumbnail(), imageView,
                    BaseApplication.getInstance().roundAvatarOptions);
            imageView.setLayoutParams(layoutParams_img);
            // Added to the cell after the avatar, so the frame is drawn on top of it.
            ImageView board=new ImageView(context);
            RelativeLayout.LayoutParams layoutParams_board=new RelativeLayout.LayoutParams(
                    ViewUtil.dip2pixel(40),ViewUtil.dip2pixel(40)
            );
            layoutParams_board.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            board.setBackgroundResource(R.drawable.bg_near_head_offline);
            board.setLayoutParams(layoutParams_board);
            LinearLayout.LayoutParams layoutParams_relativelayout=new LinearLayout.LayoutParams(
                    ViewUtil.dip2pixel(40),ViewUtil.dip2pixel(40)
            );
            // A 2dp right margin separates neighbouring avatar cells.
            layoutParams_relativelayout.setMargins(0, 0, ViewUtil.dip2pixel(2), 0);
            RelativeLayout relativeLayout=new RelativeLayout(context);
            relativeLayout.removeAllViews();
            relativeLayout.addView(imageView);
            relativeLayout.addView(board);
            relativeLayout.setLayoutParams(layoutParams_relativelayout);
            hodler.playingfrds.addView(relativeLayout);
        }
    }

    //holder
    class Holder {
        TextView copy_name;//副本名称
        TextView coyp_layer;//副本难度
        LinearLayout copy_hot;//热度
        TextView playingfrds_text;//正在玩游戏的好友
        LinearLayout playingfrds;//正在玩游戏的好友
        TextView weeklyBest;//最佳纪录
        ImageView copybase;//副本背景图
    }
}
