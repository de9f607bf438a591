/*
 * Binds follower rows and lets the user follow or unfollow each one from its focus icon. Taps run
 * on a worker thread. A contact of type 0 is followed, by ID when it has one and by realm and
 * player id otherwise. Any other type posts a message asking the main-thread handler to open a
 * confirm dialog, whose confirm button unfollows on another worker thread. Results come back
 * through the handler, which refreshes the list after a type change or shows a toast on failure.
 * Rows stay in the list, and only their type flips between 0 and 1.
 */
package com.netease.meetingstoneapp.contacts.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.ContactsActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.utils.FansUtils;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.view.CircleImageView;

public class FansAdapter extends NeBaseAdapter<Contact> {
	/**
	 * Cast to ContactsActivity when the dialog is built, so the adapter must be created with that
	 * activity.
	 */
	private Context mContext;
	/**
	 * Contacts are changed in place (setType) from worker threads, and the view is refreshed
	 * afterwards through message 3.
	 */
	private List<Contact> mList;
	private DataHelper dataHelper;
	/**
	 * Code for opening the unfollow dialog, distinct from 2 (failure toast, with the reason in
	 * arg1) and 3 (refresh).
	 */
	private final int MSG_CANCLE_FOLLOW = 49;

	public FansAdapter(Context context, List<Contact> list) {
		super(list, context);
		mContext = context;
		dataHelper = new DataHelper();
		mList = list;
	}

	@Override
	public View createView(final int position, View convertView,
			ViewGroup parent, LayoutInflater inflater) {
		Hodler hodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_list_item, parent,
					false);
			hodler = new Hodler();
			hodler.contact_content = (RelativeLayout) convertView
					.findViewById(R.id.contact_content);
			hodler.tv_name = (MeetingStoneTextView) convertView
					.findViewById(R.id.contact_name);
			hodler.im_foucs = (ImageView) convertView
					.findViewById(R.id.contact_foucs_icon);
			hodler.im_icon = (CircleImageView) convertView
					.findViewById(R.id.icon);
			hodler.contact_title_one = (MeetingStoneTextView) convertView
					.findViewById(R.id.contact_title_one);
			hodler.contact_title_two = (MeetingStoneTextView) convertView
					.findViewById(R.id.contact_title_two);
			hodler.contact_title_one.setTag(false);

			hodler.title_layout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			// Uses the same 470-of-720 width scaling; a 720-pixel screen gives exactly 470.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					Configs.SCREEN_WIDTH * 470 / 720,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, ViewUtil.dip2pixel(10), 0, 0);
			hodler.title_layout.setLayoutParams(llp);

			hodler.im_online = (ImageView) convertView
					.findViewById(R.id.online_icon);
			hodler.tv_online = (MeetingStoneTextView) convertView
					.findViewById(R.id.online_tv);
			hodler.wow_common_icon_chairman = (ImageView) convertView
					.findViewById(R.id.wow_common_icon_chairman);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		final Contact contact = mList.get(position);
		hodler.tv_name.setText(contact.getName());
		hodler.tv_name.setTextColor(dataHelper.getRaceColor(contact.getRoleClass()));

		// Type 0 shows the add icon and any other type the mutual-follow icon. The icon stays
		// visible for every type.
		if (contact.getType() == 0) {
			hodler.im_foucs.setBackgroundResource(R.drawable.btn_chat_contact_add);
		} else {
			hodler.im_foucs.setBackgroundResource(R.drawable.btn_chat_contact_focus_each);
		}
		// Every tap is counted as a follow event, including taps that lead to the unfollow dialog.
		// The position captured here is read again on the worker thread.
		hodler.im_foucs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("关注玩家次数");
				addOrCancleFans(position);
			}
		});

		ImageLoader.getInstance().displayImage(contact.getThumbnail(),
				hodler.im_icon,
				BaseApplication.getInstance().defaultAvatarOptions);
		String side = dataHelper.getSide(contact.getRace());
		if (!TextUtil.isEmpty(side)) {
			hodler.im_icon.setBorderColor(dataHelper.getRaceColor(contact
					.getRoleClass()));
			switch (side) {
			case "alliance":// 联盟
				hodler.contact_content
						.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
				break;
			case "horde":// 部落
				hodler.contact_content
						.setBackgroundResource(R.drawable.bg_chat_contact_horder);
				break;
			default:// 自然界
				hodler.contact_content
						.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
				break;
			}
		} else {
			hodler.contact_content
					.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
		}

		// Titles are cleared before filling, because recycled rows would otherwise keep a previous
		// contact's titles. When there are more than two titles, slot two ends up with the last
		// one.
		List<Titles> list = contact.getList();
		hodler.contact_title_one.setBackgroundResource(0);
		hodler.contact_title_one.setText("");
		hodler.contact_title_two.setBackgroundResource(0);
		hodler.contact_title_two.setText("");
		if (null != list && list.size() > 0) {
			Titles titles = null;
			for (int i = 0, le = list.size(); i < le; i++) {
				titles = list.get(i);
				if (i < 1) {// 第一个称号
					hodler.contact_title_one
							.setBackgroundResource(R.drawable.bg_top_general_information2);
					hodler.contact_title_one.setText(titles.getTitle());
				} else {// 第二个称号
					hodler.contact_title_two
							.setBackgroundResource(R.drawable.bg_top_general_information1);
					hodler.contact_title_two.setText(titles.getTitle());
				}
			}
		}
		if (contact.getOnline() == 0) {// 不在线
			hodler.tv_online.setVisibility(View.GONE);
			hodler.im_online
					.setBackgroundResource(R.drawable.bg_near_head_offline);
		} else {// 在线
			hodler.tv_online.setVisibility(View.VISIBLE);
			hodler.tv_online.setText("游戏在线");
			hodler.im_online
					.setBackgroundResource(R.drawable.bg_near_head_online);
		}

		// A tag of 1 shows the badge and returns early. Otherwise the badge is hidden but still
		// takes its space.
		int[] tags = contact.getTags();
		if (tags != null) {
			for (int i = 0, s = tags.length; i < s; i++) {
				if (tags[i] == 1) {// 管理员
					hodler.wow_common_icon_chairman.setVisibility(View.VISIBLE);
					return convertView;
				}
			}
		}
		hodler.wow_common_icon_chairman.setVisibility(View.INVISIBLE);
		return convertView;
	}

	class Hodler {
		RelativeLayout contact_content;
		MeetingStoneTextView tv_name;
		MeetingStoneTextView contact_title_one;
		MeetingStoneTextView contact_title_two;
		ImageView im_foucs;
		CircleImageView im_icon;
		ImageView im_online;
		MeetingStoneTextView tv_online;
		LinearLayout title_layout;
		ImageView wow_common_icon_chairman;
	}

	/**
	 * Runs on a new thread and reads the contact by position when it runs, so the list must not
	 * shift between the tap and that read.
	 */
	private void addOrCancleFans(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Contact contact = mList.get(position);
				if (mList.get(position).getType() == 0) {
					int code = 0;
					if (!TextUtil.isEmpty(contact.getID())) {
						code = FansUtils.getInstance(mContext).addFollow(
								contact.getID());
					} else {
						// Without an ID, the follow request is made from the realm and player id
						// instead.
						code = FansUtils.getInstance(mContext).addFollowTemp(
								contact.getRealm(), contact.getRealm(),
								contact.getPlayerId());
					}
					// A code of 1 flips the contact to type 1 and posts 3 to redraw. Any other
					// code is carried in arg1 so the handler can pick its toast; for example, 2
					// shows the follow-limit message.
					if (code == 1) {
						mList.get(position).setType(1);
						mHandler.sendEmptyMessage(3);
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.arg1 = code;
						mHandler.sendMessage(msg);
					}
				} else {
					// Already-followed contacts are handed to the main thread, since the dialog
					// must be built on the UI thread and not on this worker.
					Message msg = Message.obtain();
					msg.what = MSG_CANCLE_FOLLOW;
					msg.obj = contact;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Reached through the handler, so it runs on the main thread. Confirm starts a worker that
	 * unfollows by ID, and with an empty ID that worker returns before any request or message.
	 */
	private void showCancleFollowDialog(final Contact contact) {
		final Dialog mDialog = new AlertDialog.Builder(
				(ContactsActivity) mContext, R.style.popDialogTheme).create();
		mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		mDialog.show();
		final LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.cancle_follow, null);
		MeetingStoneButton btn_ok = (MeetingStoneButton) layout_dialog
				.findViewById(R.id.cancle_follow_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String id = contact.getID();
						if (TextUtil.isEmpty(id)) {
							return;
						}
						int success = FansUtils.getInstance(mContext)
								.cancleFollow(id);
						if (success == 1) {
							mDialog.dismiss();
							// The contact stays in the list, and setting type 0 makes the next
							// redraw show the add icon again.
							contact.setType(0);
							mHandler.sendEmptyMessage(3);
						} else {
							mDialog.dismiss();
							mHandler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
		});
		MeetingStoneButton btn_cancle = (MeetingStoneButton) layout_dialog
				.findViewById(R.id.cancle_follow_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		// Set after show(), so the inflated layout replaces the content the AlertDialog creates
		// when it is first shown.
		mDialog.setContentView(layout_dialog);
	}

	/**
	 * Tied to the main looper so worker threads can pass results to the UI thread. The refresh and
	 * the toasts run only here.
	 */
	Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 2:
				if (msg.arg1 == 2) {// 关注人数已达上限
					ToastUtil.showText(mContext, "关注人数已达上限");
				} else {
					ToastUtil.showText(mContext, "操作失败");
				}
				break;
			case 3:
				notifyDataSetChanged();
				break;
			case MSG_CANCLE_FOLLOW:
				showCancleFollowDialog((Contact) msg.obj);
				break;
			default:
				break;
			}
		};
	};
}
