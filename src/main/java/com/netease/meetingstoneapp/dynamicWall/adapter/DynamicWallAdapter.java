/*
 * Fills the list rows of a dynamic wall: each DynamicwallBean supplies an avatar, a name coloured
 * by role class, a realm, a linked summary, a relative time and a like count with a heart icon.
 * Tapping the heart runs a like request through DynamicService on a background thread. The result
 * comes back as a Message to the handler, which updates the bean and redraws the list. setInflater
 * must be called before rows are created and setLoad before a heart is tapped, because createView
 * and the click path use those fields directly; setActivity supplies the activity used for link
 * popups and profile navigation.
 */
package com.netease.meetingstoneapp.dynamicWall.adapter;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.GlobalData;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dynamicWall.DynamicWallActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.DateUtil;
import com.netease.meetingstoneapp.dynamicWall.ViewHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.NetworkUtil;

public class DynamicWallAdapter extends NeBaseAdapter<DynamicwallBean> {
	private LayoutInflater inflater;
	/**
	 * Holds the row being bound: createView sets it and bindView reads it straight after, so the
	 * two must run in that order.
	 */
	private ViewHolder viewHolder;
	private TextUtil helper = new TextUtil();
	private DataResourceManager dataResourceManager = new DataResourceManager();
	private DynamicWallActivity activity;
	private ViewHelper abilityHolder = new ViewHelper();
	/** The loading overlay shown while a praise request runs. */
	private RelativeLayout load;
	/**
	 * Must be set before any heart tap, because the click listener and the handler show and hide
	 * this view.
	 */
	public void setLoad(RelativeLayout load) {
		this.load = load;
	}
	// 点赞资源
	private Drawable praise_normal;
	private Drawable praise_highlight;

	// 点赞回调
	Handler handler = new Handler() {
		// Runs on the looper of the thread that built the adapter. what 1 marks row arg1 as liked
		// and adds one to its click count string, so "12" becomes "13"; what 2 shows a failure
		// toast. Both cases hide the overlay and make the heart view in obj clickable again.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				data.get(msg.arg1).setStatus(1);
				data.get(msg.arg1).setClick(
						"" + (1 + Long.parseLong(data.get(msg.arg1).getClick())));
				notifyDataSetChanged();
				load.setVisibility(View.GONE);
				((View) msg.obj).setClickable(true);
				break;

			case 2:
				Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
				load.setVisibility(View.GONE);
				((View) msg.obj).setClickable(true);
				break;

			default:
				break;
			}
		}
	};
	DynamicService service = new DynamicService();
	private DisplayImageOptions imageOptions;

	// 点赞监听
	class ThumbUpListener implements View.OnClickListener {
		/**
		 * Row index captured when the row was bound; it picks the bean to like and is sent back to
		 * the handler as arg1.
		 */
		final int position;
		final DynamicWallAdapter adapter;
		final TextView heartView;

		class ThumbUpTask implements Runnable {
			final ThumbUpListener listener;

			ThumbUpTask(ThumbUpListener listener) {
				this.listener = listener;
			}

			@Override
			public void run() {
				EventTracker.trackEvent("为动态点赞");
				// Blocks this background thread until the request returns; a null reply means
				// likeDynamic caught an exception.
				String json = listener.adapter.service.likeDynamic(
						listener.adapter.context,
						GlobalData.currentUser.getCurrentCid(),
						listener.adapter.data.get(position).getCharacter()
								.getId(), listener.adapter.data
								.get(listener.position).getId(),
						GlobalData.currentUser.getSessionid());

				// Success is a JSON reply whose "code" is 200.
				boolean liked = false;
				try {
					liked = json != null && new JSONObject(json).optInt("code") == 200;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (liked) {
					// The data is changed and redrawn on the main thread via handler.
					listener.adapter.handler.obtainMessage(1, position, 0,
							listener.heartView).sendToTarget();
				} else {
					listener.adapter.handler.obtainMessage(2, listener.heartView)
							.sendToTarget();
				}
			}
		}

		ThumbUpListener(DynamicWallAdapter adapter, int position,
				TextView heartView) {
			this.adapter = adapter;
			this.position = position;
			this.heartView = heartView;
		}

		@Override
		public void onClick(View v) {
			// Status 1 means the entry is already liked, so a second tap sends nothing.
			if (adapter.data.get(position).getStatus() == 1) {
				return;
			}
			// Disabling the heart until the handler replies keeps repeated taps from starting
			// parallel requests.
			heartView.setClickable(false);
			load.setVisibility(View.VISIBLE);
			Thread thread = new Thread(new ThumbUpTask(this));
			thread.start();
		}
	}

	public DynamicWallAdapter(List<DynamicwallBean> data, Context context) {
		super(data, context);
		// The two heart drawables are loaded once and shared by every row.
		praise_normal = getResources().getDrawable(
				R.drawable.btn_dynamic_praise_normal);
		praise_highlight = getResources().getDrawable(
				R.drawable.btn_dynamic_praise_highlight);

		// Avatars are cached in memory and on disk and drawn as circles, with the default avatar
		// shown while loading, on failure or for an empty URI.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.showImageOnFail(R.drawable.bg_general_avatar_default)
				.showImageOnLoading(R.drawable.bg_general_avatar_default)
				.showImageForEmptyUri(R.drawable.bg_general_avatar_default).build();
	}

	@Override
	public View createView(final int position, View convertView,
			ViewGroup parent, LayoutInflater inflater) {
		// New rows inflate through the field set by setInflater, not through the parameter, and
		// keep their child views in a ViewHolder tag; recycled rows reuse that holder.
		if (convertView == null) { // if it's not recycled, initialize some
			// attributes

			convertView = this.inflater.inflate(R.layout.dynamicwallitem,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.dw_img);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.dy_name);
			viewHolder.realmView = (TextView) convertView
					.findViewById(R.id.dy_realm);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.dy_content);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.dy_time);
			viewHolder.heartView = (TextView) convertView
					.findViewById(R.id.dy_heart);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// fill data
		bindView(position);
		return convertView;

	}

	private void bindView(int position) {
		ImageLoader.getInstance().displayImage(
				data.get(position).getCharacter().getThumbnail(),
				viewHolder.avatarView, imageOptions);
		viewHolder.nameView.setText(data.get(position).getCharacter().getName());
		viewHolder.realmView.setText(data.get(position).getCharacter()
				.getRealm());
		// The summary is rendered as HTML with gray links. Tapping a link checks the network and
		// shows a toast if it is down; otherwise it opens the URL in a popup anchored at the
		// tapped text, using the activity.
		helper.setHtmlWithGrayLinks(viewHolder.contentView, data.get(position).getSummary(), new TextUtil.SpanClickListener() {
			@Override
			public void onSpanClick(View widget, URLSpan url) {
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					Toast.makeText(getContext(), "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
				abilityHolder.initPopupwindow(activity, widget, url.getURL());
			}
		});
		// LinkMovementMethod is what lets the link spans receive taps.
		viewHolder.contentView.setMovementMethod(LinkMovementMethod
				.getInstance());
		viewHolder.timeView.setText(DateUtil.formatRelativeTime(""
				+ data.get(position).getTimestamp()));
		viewHolder.nameView.setTextColor(dataResourceManager
				.getRaceColor(""
						+ data.get(position).getCharacter().getRoleclass()));
		viewHolder.nameView.setText(data.get(position).getCharacter().getName());
		viewHolder.heartView.setText(data.get(position).getClick());
		// heart
		if (data.get(position).getStatus() == 0) {
			// setCompoundDrawables draws with the drawable's own bounds, so they are first set to
			// its minimum size; status 0 shows the normal heart and any other value shows the
			// highlighted one.
			praise_normal.setBounds(0, 0, praise_normal.getMinimumWidth(),
					praise_normal.getMinimumHeight());
			viewHolder.heartView.setCompoundDrawables(null, null, praise_normal,
					null);
		} else {
			praise_highlight.setBounds(0, 0,
					praise_highlight.getMinimumWidth(),
					praise_highlight.getMinimumHeight());
			viewHolder.heartView.setCompoundDrawables(null, null,
					praise_highlight, null);
		}

		// 点赞逻辑
		viewHolder.heartView.setOnClickListener(new ThumbUpListener(this,
				position, viewHolder.heartView));

		// 头像跳转详细信息
		viewHolder.avatarView
				.setOnClickListener(new android.view.View.OnClickListener() {
					// Converts this row's character to a contact with DungeonSlotBinder and opens
					// its profile through the activity given to setActivity; listeners are
					// attached anew on every bind, so recycled views act on the current position.
					public void onClick(View v) {
						EventTracker.trackEvent("点击跳转个人信息页");
						UserInfoNavigator.getInstance(getActivity()).openUserInfo(
								new DungeonSlotBinder().toContact(data.get(
										position).getCharacter()), false, false);
					}
				});
	}

	/**
	 * Child views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView realmView;
		TextView contentView;
		TextView timeView;
		TextView heartView;
	}

	public DynamicWallActivity getActivity() {
		return activity;
	}

	public void setActivity(DynamicWallActivity activity) {
		this.activity = activity;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}
}
