/*
 * Binds a list of Contact rows for a sticky-header list and lets the user unfollow a contact from
 * its row. The constructor and each removal rebuild a map from the first uppercase pinyin letter
 * of a name to the first row with that letter. That map serves jumps by letter, and getHeaderId
 * groups rows under headers by the same letter. Tapping a followed row's focus icon posts a
 * message to a main-thread handler, which opens a confirm dialog. Confirming runs the unfollow
 * request on a worker thread, whose result returns through the same handler to remove the row,
 * refresh and report the new count to the listener.
 */
package com.netease.meetingstoneapp.contacts.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.ContactsActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.utils.FansUtils;
import com.netease.meetingstoneapp.contacts.util.PinyinUtils;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.view.CircleImageView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 联系人条目适配器
 */
public class ContactAdapter extends NeBaseAdapter<Contact> implements
		StickyListHeadersAdapter {
	/**
	 * Also serves as the dialog owner. showCancleFollowDialog casts it to ContactsActivity, so the
	 * adapter must be built with that activity.
	 */
	private Context mContext;
	/**
	 * The same list handed to the base adapter. Rows are removed from it in place on unfollow, and
	 * every index lookup reads it.
	 */
	private List<Contact> mList;
	private DataHelper dataHelper;

	/**
	 * Maps a first letter to the first row index with that letter. It only gives group starts
	 * while the list stays ordered so that equal letters are adjacent.
	 */
	private HashMap<String, Integer> mLetterIndexs;
	/**
	 * Message code for opening the unfollow dialog, kept apart from the codes 2 (failure toast)
	 * and 3 (row removed).
	 */
	private final int MSG_CANCLE_FOLLOW = 49;
	/**
	 * Must be set before any unfollow succeeds, because message 3 calls it directly.
	 */
	OnContactClickListener mListener;

	/**
	 * Bound to the main looper so the worker thread started from the dialog can hand its result to
	 * the UI thread, where list and view changes take place.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastUtil.showText(mContext, "操作失败");
				break;
			case 3:
				// Removes the Contact carried in the message. The index map is rebuilt before
				// changeData so that letter jumps match the shortened list.
				mList.remove((Contact) msg.obj);
				buildLetterIndexs();
				changeData(mList);
				mListener.onClick(mList.size());
				break;
			case MSG_CANCLE_FOLLOW:
				showCancleFollowDialog((Contact) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	public ContactAdapter(Context context, List<Contact> list) {
		super(list, context);
		mContext = context;
		mList = list;
		mLetterIndexs = new HashMap<String, Integer>();
		dataHelper = new DataHelper();
		buildLetterIndexs();
	}

	/**
	 * Walks the list once, comparing each row's first uppercase pinyin letter with the previous
	 * row's, and writes a key only where the letter changes. Example: rows with letters A, A, B,
	 * B, C give {A=0, B=2, C=4}. If a letter reappears after a different one, the later start
	 * overwrites the earlier one. The map is cleared first so removed rows leave no stale entries.
	 */
	private void buildLetterIndexs() {
		mLetterIndexs.clear();
		int size = mList.size();
		for (int index = 0; index < size; index++) {
			String currentLetter = PinyinUtils.toUpperPinyin(
					mList.get(index).getName()).substring(0, 1);
			String previewLetter = index >= 1 ? PinyinUtils.toUpperPinyin(
					mList.get(index - 1).getName()).substring(0, 1) : "";
			if (!TextUtils.equals(currentLetter, previewLetter)) {
				mLetterIndexs.put(currentLetter, index);
			}
		}
	}

	/**
	 * Returns the row where the given letter's group starts, or -1 when no row begins with it,
	 * e.g. "Z" when there are no Z names.
	 */
	public int getLetterPostion(String letter) {
		Integer integer = mLetterIndexs.get(letter);
		return integer == null ? -1 : integer;
	}

	/**
	 * Rows are recycled, so every part that varies per contact is set or reset on each call.
	 * Otherwise a reused view would keep the previous contact's titles, icons or background.
	 */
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
			// Scales a design width of 470 out of 720 to the screen. Integer math multiplies
			// first, so a 1080-pixel screen gives 1080*470/720 = 705 pixels.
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
		hodler.im_foucs.setBackgroundResource(R.drawable.btn_chat_contact_focus_each);
		// Type 0 hides the focus icon and any other type shows it, but only type 1 reacts to a
		// tap.
		if (contact.getType() == 0) {
			hodler.im_foucs.setVisibility(View.GONE);
		} else {
			hodler.im_foucs.setVisibility(View.VISIBLE);
		}
		hodler.im_foucs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contact.getType() == 1) {// 已关注则取消关注
					Message msg = Message.obtain();
					msg.what = MSG_CANCLE_FOLLOW;
					msg.obj = contact;
					mHandler.sendMessage(msg);
				}
			}
		});

		ImageLoader.getInstance().displayImage(contact.getThumbnail(),
				hodler.im_icon,
				BaseApplication.getInstance().defaultAvatarOptions);
		// When the side is empty, only the neutral background is set. The avatar border color is
		// set only when a side exists.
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

		// Both title slots are cleared first, because a contact with fewer titles would otherwise
		// show the recycled row's old ones.
		hodler.contact_title_one.setText("");
		hodler.contact_title_one.setBackgroundResource(0);
		hodler.contact_title_two.setText("");
		hodler.contact_title_two.setBackgroundResource(0);
		List<Titles> list = contact.getList();
		if (null != list && list.size() > 0) {
			Titles titles = null;
			// The first title goes to slot one and every later title overwrites slot two, so with
			// three titles only the first and third show.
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
		// The first tag equal to 1 shows the badge and returns at once. With no such tag, or with
		// null tags, the badge is made INVISIBLE, which keeps its space in the layout.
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

	class HeaderHodler {
		TextView tv_title;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHodler headerHodler;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_realms_item_title,
					parent, false);
			headerHodler = new HeaderHodler();
			headerHodler.tv_title = (TextView) convertView
					.findViewById(R.id.select_realms_title);
			convertView.setTag(headerHodler);
		} else {
			headerHodler = (HeaderHodler) convertView.getTag();
		}
		// The header text is the first uppercase pinyin letter of the row's name; a name whose
		// pinyin starts with "Z" shows "Z".
		headerHodler.tv_title.setText(""
				+ PinyinUtils.toUpperPinyin(mList.get(position).getName())
						.substring(0, 1).charAt(0));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return PinyinUtils.toUpperPinyin(
				mList.get(position).getName().substring(0, 1)).charAt(0);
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
	 * Reached only through the handler, so it runs on the main thread.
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
				// The network call runs off the main thread, and its result returns only through
				// handler messages 3 and 2. With an empty ID the thread returns before any request
				// or message.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String id = contact.getID();
						if (TextUtil.isEmpty(id)) {
							return;
						}
						int success = FansUtils.getInstance(mContext)
								.cancleFollow(id);
						// Only a result of exactly 1 counts as success; any other value leads to
						// the failure toast.
						if (success == 1) {
							mDialog.dismiss();
							// On success message 3 removes the contact from the list, refreshes
							// it and reports the new size.
							mHandler.obtainMessage(3, contact).sendToTarget();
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

	public interface OnContactClickListener {
		public void onClick(int size);
	}

	/**
	 * The listener receives the remaining row count after each successful unfollow.
	 */
	public void setOnContactClickListener(OnContactClickListener l) {
		mListener = l;
	}
}
