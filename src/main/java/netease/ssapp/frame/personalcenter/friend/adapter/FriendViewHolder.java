/*
 * Plain holder for the views of one friend row. It is filled by FriendViewBinder.findViews and
 * stored as the row's tag, so recycled rows skip repeated view lookups.
 */
package netease.ssapp.frame.personalcenter.friend.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 描述:  Friend view holder
 */
public class FriendViewHolder {
    public ImageView genderView;
    public ImageView avatarView;
    public TextView battleTagView;
    public TextView signatureView;
    public ImageView wowIcon;
    public ImageView sc2Icon;
    public ImageView hsIcon;
    public ImageView d3Icon;
    public ImageView hosIcon;
    public TextView applyButton;
    public TextView appliedLabel;
}
