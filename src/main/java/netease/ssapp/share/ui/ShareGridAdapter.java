/*
 * Supplies the share grid with one cell per ShareGridInfoEntity, each showing its bitmap and name.
 * Cells are inflated once and reused: a ViewHolder stored in each view's tag caches the icon and
 * label lookups. setItems must be called before the grid queries the adapter, since getCount reads
 * the list directly.
 */
package netease.ssapp.share.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import netease.ssapp.share.R;

public class ShareGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShareGridInfoEntity> items;

    public ShareGridAdapter(Context ctx) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is stored by reference, not copied, so later additions by the caller show up in
     * later count and view calls.
     */
    public void setItems(List<ShareGridInfoEntity> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id no longer matches its item once the list is
        // reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view is inflated only when there is nothing to recycle. Otherwise the cached
        // holder comes from the tag, avoiding findViewById on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.slot_share_grid_item_hs, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.label = (TextView) convertView.findViewById(R.id.itemText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareGridInfoEntity item = items.get(position);
        // A null entry leaves a recycled cell showing whatever icon and text it last held.
        if (item != null) {
            holder.icon.setImageBitmap(item.getBmp());
            holder.label.setText(item.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
