/*
 * Renders the dungeon list: each row shows a DungeonsBeen's name, level, a row of fire icons and
 * its cover image, plus either friend avatars or the weekly best level. createView inflates or
 * recycles the row and stores its DungeonsHolder in the field holder. bindItem and its helpers
 * then write into that field, so they must run right after createView has set it for the same
 * position. Because rows are recycled, each child container is emptied before new views are added,
 * and the optional views get their visibility set on each bind.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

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
import ne.sh.utils.commom.misc.ScreenUtil;

/**
 * 集合石副本界面 副本列表Adapter
 */
public class DungeonsAdapter extends NeBaseAdapter<DungeonsBeen> {
    /**
     * Cover images are cached in memory and on disk; no placeholders are set.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Holder of the row currently being bound, shared between createView and the bind helpers
     * instead of being passed as an argument.
     */
    private DungeonsHolder holder;

    public DungeonsAdapter(List<DungeonsBeen> data, Context context) {
        super(data, context);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.copyitem, parent, false);
            holder = new DungeonsHolder();
            holder.nameView = ((TextView) convertView.findViewById(R.id.copy_name));
            holder.levelView = ((TextView) convertView.findViewById(R.id.coyp_layer));
            holder.hotContainer = (LinearLayout) convertView.findViewById(R.id.copy_hot);
            holder.friendsLabel = (TextView) convertView.findViewById(R.id.playingfrds_text);
            holder.friendsContainer = (LinearLayout) convertView.findViewById(R.id.playingfrds);
            holder.weeklyBestView = (TextView) convertView.findViewById(R.id.weeklyBest);
            holder.imageView = (ImageView) convertView.findViewById(R.id.copybase);
            convertView.setTag(holder);
        } else {
            holder = (DungeonsHolder) convertView.getTag();
        }
        bindItem(position);
        return convertView;
    }

    /**
     * Reads data.get(position) afresh for each field. The friends area has three cases, checked in
     * order: friends playing now, friends who played before, and otherwise the weekly best level.
     * The label number comes from getCharacterCount or getHisCharacterCount, not from the size of
     * the list that is drawn.
     */
    private void bindItem(int position) {
        holder.nameView.setText(data.get(position).getName());
        // Concatenation turns the level into a String, so setText shows the value itself and never
        // takes it as a resource id.
        holder.levelView.setText(data.get(position).getLevel() + "");
        bindHotIcons(position);

        if (data.get(position).getCharacters().size() > 0) {
            bindFriends(data.get(position).getCharacters(), data.get(position).getCharacterCount() + "位关注好友正在玩：");
            holder.friendsContainer.setVisibility(View.VISIBLE);
            holder.friendsLabel.setVisibility(View.VISIBLE);
            // The weekly best view is hidden whenever avatars are shown, and the reverse below,
            // because a recycled row may arrive in either state.
            holder.weeklyBestView.setVisibility(View.GONE);
        } else if (data.get(position).getHisCharacters().size() > 0) {
            bindFriends(data.get(position).getHisCharacters(), data.get(position).getHisCharacterCount() + "位关注好友玩过：");
            holder.friendsContainer.setVisibility(View.VISIBLE);
            holder.friendsLabel.setVisibility(View.VISIBLE);
            holder.weeklyBestView.setVisibility(View.GONE);
        } else {
            holder.friendsContainer.setVisibility(View.GONE);
            holder.friendsLabel.setVisibility(View.GONE);
            holder.weeklyBestView.setVisibility(View.VISIBLE);
            holder.weeklyBestView.setText("本周集合石最佳纪录：" + data.get(position).getTopLevel());
        }
        ImageLoader.getInstance().displayImage(data.get(position).getImage(), holder.imageView, imageOptions);
    }

    /*
        Item具体处理程序
     */


    private void bindHotIcons(int position) {
        // Recycled rows still hold the previous item's fires, so they are removed before getHot()
        // new ones are added; a hot value of 0 or less leaves the row empty. Each fire is
        // wrap-content with a 14dp right gap, e.g. hot 3 gives three icons with 14dp after each.
        holder.hotContainer.removeAllViews();
        for (int j = 0; j < data.get(position).getHot(); j++) {
            ImageView hotPic = new ImageView(context);
            hotPic.setBackgroundResource(R.drawable.icon_fb_epic_fire);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, ScreenUtil.dpToPx(14), 0);
            hotPic.setLayoutParams(params);
            holder.hotContainer.addView(hotPic);
        }

    }

    /**
     * Builds one 40dp cell per character. Each cell is a RelativeLayout holding the 30dp centred
     * avatar, added first, and the 40dp frame drawable, added second, so the frame draws over the
     * avatar. Cells sit in the LinearLayout with a 2dp right margin. The label text is set here,
     * and the old cells are removed first.
     */
    private void bindFriends(ArrayList<stoneCharacter> stoneCharacters, String playingLabel) {
        holder.friendsContainer.removeAllViews();
        holder.friendsLabel.setText(playingLabel);
        for (int i = 0; i < stoneCharacters.size(); i++) {
            ImageView diskFriedIcon = new ImageView(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(30), ScreenUtil.dpToPx(30));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            String url = stoneCharacters.get(i).getCharacter().getThumbnail();
            // Avatars use the application-wide round avatar options rather than this adapter's
            // imageOptions.
            ImageLoader.getInstance().displayImage(url, diskFriedIcon, BaseApplication.getInstance().roundAvatarOptions);
            diskFriedIcon.setLayoutParams(params);
            ImageView frameView = new ImageView(context);
            frameView.setBackgroundResource(R.drawable.bg_near_head_offline);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40));
            params1.setMargins(0, 0, ScreenUtil.dpToPx(2), 0);
            frameView.setLayoutParams(params2);
            RelativeLayout imgContainer = new RelativeLayout(context);
            imgContainer.removeAllViews();
            imgContainer.addView(diskFriedIcon);
            imgContainer.addView(frameView);
            imgContainer.setLayoutParams(params1);
            holder.friendsContainer.addView(imgContainer);
        }
    }

    /**
     * Views of one row, found once in createView and kept in the row's tag.
     */
    class DungeonsHolder {
        TextView nameView;
        TextView levelView;
        LinearLayout hotContainer;
        TextView friendsLabel;
        LinearLayout friendsContainer;
        TextView weeklyBestView;
        ImageView imageView;
    }
}
