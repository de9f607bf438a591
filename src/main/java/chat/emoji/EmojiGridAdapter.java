/*
 * Feeds a grid with emoji cells from one page list, as built by the emoji managers. getView
 * recycles cell views through a ViewHolder and renders each item in one of three ways: the delete
 * icon at its natural size, a blank cell for an item without text, or a normal emoji tagged with
 * its item.
 */
package chat.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import com.netease.meetingstoneapp.R;

public class EmojiGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EmojiItem> items;
	/**
	 * Fixed to the list size at construction, so later changes to the list are not reflected in
	 * getCount.
	 */
	private int count = 0;

	
	/**
	 * This is read only when a cell view is first inflated, so it must be set before the grid
	 * requests views.
	 */
	public int layoutType=0;//0,普通表情；1,游戏表情；

	public EmojiGridAdapter(Context context, List<EmojiItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		count = items.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		EmojiItem item = items.get(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();	
			if(layoutType==0)
				view = inflater.inflate(R.layout.item_face, null);
			else if(layoutType==1)
				view = inflater.inflate(R.layout.item_face_heroes, null);
			
			holder.iconView = ((ImageView) view.findViewById(R.id.item_iv_face));
			// Saves the layout's own icon params so that a recycled view that last showed the
			// delete icon can be restored for a normal emoji.
			holder.iconParams = holder.iconView.getLayoutParams();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Matches the extra delete cell that FaceEmojiManager appends to each page; it gets
		// wrap-content params and a null tag.
		if (item.getResId() == R.drawable.face_del_icon) {
			view.setBackgroundDrawable(null);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.iconView.setLayoutParams(params);
			holder.iconView.setTag(null);
			holder.iconView.setImageResource(item.getResId());
		} else if (TextUtils.isEmpty(item.getText())) {
			// Padding items carry no text, so the cell is blanked and its null tag marks it as
			// holding no emoji.
			view.setBackgroundDrawable(null);
			holder.iconView.setImageDrawable(null);
			holder.iconView.setTag(null);
		} else {
			holder.iconView.setLayoutParams(holder.iconParams);
			// The tag carries the item, so code holding the icon view can look up which emoji it
			// shows.
			holder.iconView.setTag(item);
			holder.iconView.setImageResource(item.getResId());
		}
		return view;
	}

	class ViewHolder {
		public ImageView iconView;
		public ViewGroup.LayoutParams iconParams;
	}
}
