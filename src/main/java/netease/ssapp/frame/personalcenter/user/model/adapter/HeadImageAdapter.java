/*
 * Builds square grid cells for a list of head image ids. Each position's id string is parsed as an
 * int and handed to AvatarLoader, which draws it into an ImageView. Cells are recycled through
 * convertView, so size and crop settings are applied only when a new ImageView is created.
 */
package netease.ssapp.frame.personalcenter.user.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ScreenUtil;

import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/**
 * 头像adapter
 */
public class HeadImageAdapter extends NeBaseAdapter<String> {

    public HeadImageAdapter(List<String> data, Context context) {
        super(data, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater) {

        String item_id = data.get(position);

        ImageView iv_head_image;
        // A recycled convertView is taken to be an ImageView created here earlier, which is why
        // the cast below needs no check.
        if (convertView == null) {
            iv_head_image = new ImageView(context);
            // Every cell is a fixed 56dp square, and CENTER_CROP fills it without distorting the
            // image.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenUtil.dpToPx(56.0F), ScreenUtil.dpToPx(56.0F));
            iv_head_image.setLayoutParams(lp);
            iv_head_image.setAdjustViewBounds(false);
            iv_head_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iv_head_image = (ImageView) convertView;
        }

        // Integer.valueOf throws NumberFormatException for a non-numeric id, so every entry in
        // data must be a decimal number such as "500".
        AvatarLoader.getInstance().displayHeadImage(context,
                iv_head_image, Integer.valueOf(item_id).intValue(), "",false,null);

        return iv_head_image;
    }

}
