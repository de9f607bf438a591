/*
 * Backs an adapter view of picked photos plus one trailing "add picture" cell, showing each
 * PhotoInfo as a thumbnail with a delete button. getView reuses rows through a ViewHolder stored
 * in the view's tag and loads a thumbnail for each photo cell. It hides the add cell once the
 * photo count reaches maxCount. A delete tap is only reported through OnPhotoDeleteListener, and
 * the adapter never removes the photo itself, so the owner of the shared list must update it and
 * refresh the adapter.
 */
package com.netease.meetingstoneapp.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;

import lib.base.core.support.util.ResourceUtils;
import lib.base.media.picker.image.loader.ThumbnailTarget;
import lib.base.media.picker.image.thumbnail.ThumbnailHelper;

import java.util.List;

import ne.sh.pickimagelibrary.media.picker.model.PhotoInfo;

public class PickImageAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoInfo> photos;
    private LayoutInflater inflater;
    /**
     * The add cell is hidden when the photo count equals this value, which is nine unless
     * setMaxCount changes it.
     */
    private int maxCount = 9;
    private OnPhotoDeleteListener listener;

    public PickImageAdapter(Context context, List<PhotoInfo> photos){
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
    }

    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
    }

    public void setDeleteListener(OnPhotoDeleteListener listener){
        this.listener = listener;
    }

    // one extra cell for the "add picture" button
    @Override
    public int getCount() {
        return photos.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing add cell has no photo, so position photos.size() yields null.
        PhotoInfo photo = null;
        if(position < photos.size()){
            photo = photos.get(position);
        }
        return photo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final PhotoInfo photo;
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.pick_image_list_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.pick_image_list_item_img);
            holder.deleteView = (ImageView) view.findViewById(R.id.pick_image_list_item_delete);
            holder.backgroundView = (ImageView) view.findViewById(R.id.pick_image_list_item_img_bg);

            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // Example: with 3 photos and maxCount 9, position 3 is the add cell and stays visible;
        // with 9 photos it is position 9 and is hidden, but only when the count equals maxCount
        // exactly.
        if(position == photos.size()){
            holder.imageView.setImageResource(R.drawable.btn_report_picture_none);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            if(position == maxCount){
                holder.imageView.setVisibility(view.GONE);
            }else {
                holder.imageView.setVisibility(view.VISIBLE);
            }
            // Reset here because a recycled view may come from a photo cell that had these shown.
            holder.backgroundView.setVisibility(view.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }else{
             photo = photos.get(position);
            // If the entry is null, a recycled view keeps whatever image and visibility it showed
            // last.
            if(null != photo){
                holder.imageView.setVisibility(view.VISIBLE);
                holder.backgroundView.setVisibility(view.VISIBLE);
                String url = ThumbnailHelper.getThumbnailPath(photo.getImageId(), photo.getFilePath());
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ResourceUtils.loadImage(context, url, new ThumbnailTarget(holder.imageView, photo.getAbsolutePath()), R.drawable.picker_default_bg);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            // The listener is read when the click happens, so one set later still gets the event;
            // photo is the entry bound at this position when the row was filled.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onPhotoDelete(photo);
                    }
                }
            });
        }
        return view;
    }

    private class ViewHolder{
        public ImageView imageView;
        public ImageView deleteView;
        public ImageView backgroundView;
    }

    public interface OnPhotoDeleteListener {
        public void onPhotoDelete(PhotoInfo photo);
    }

}
