/*
 * Binds each followed contact to a row showing its name tinted by role class, equipment level,
 * realm, faction background, online state and a chairman badge. Tapping the follow icon of a type
 * 1 contact posts a message to the main-looper handler, which opens a confirmation dialog.
 * Confirming runs the unfollow request on a new thread, which reports back through the same
 * handler. The handler and the rows share the list given to the constructor, so a contact removed
 * from it disappears once changeData runs. setListener must be called before any unfollow
 * succeeds, because the success case calls the listener directly.
 */
package com.netease.meetingstoneapp.contacts.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * Adapter for the list of followed contacts; unfollowing removes the contact from the list.
 */
public class ContactDetailAdapter extends NeBaseAdapter<Contact> {

    /**
     * Used for inflation, toasts and FollowManager; the dialog code casts it to ContactsActivity,
     * so the adapter must be built with that activity.
     */
    private Context mContext;
    /**
     * The same list handed to the base adapter; rows read it by position and the handler removes
     * unfollowed contacts from it.
     */
    private List<Contact> contacts;
    private DataResourceManager resourceManager;
    /**
     * The what code that opens the unfollow dialog; it must differ from 2 and 3, which carry
     * request results.
     */
    private final int unfollowMsg = 0x0031;
    /**
     * Receives the list size after each successful unfollow.
     */
    private OnCountChangeListener listener;

    public ContactDetailAdapter(Context context, List<Contact> data) {
        super(data, context);
        this.mContext = context;
        this.contacts = data;
        resourceManager = new DataResourceManager();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        DetailViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item_two, parent, false);
            holder = new DetailViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contact_content);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.contact_name);
            holder.focusIcon = (ImageView) convertView.findViewById(R.id.contact_foucs_icon);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);

            // The title row is 470/720 of Configs.SCREEN_WIDTH, multiplied before dividing so
            // integer division keeps precision: a width of 1080 gives 1080 * 470 / 720 = 705
            // pixels. It is set only on first inflation because a recycled row keeps its params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH * 470 / 720, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ScreenUtil.dpToPx(10.0F), 0, 0);
            holder.titleLayout.setLayoutParams(params);
            holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
            holder.onlineText = (MeetingStoneTextView) convertView.findViewById(R.id.online_tv);
            holder.chairmanIcon = (ImageView) convertView.findViewById(R.id.wow_common_icon_chairman);
            holder.levelText = (MeetingStoneTextView) convertView.findViewById(R.id.level);
            holder.realmText = (MeetingStoneTextView) convertView.findViewById(R.id.relam_tv);

            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        // Every view below is set on each bind, because a recycled convertView still shows the
        // previous contact's values.
        final Contact contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.nameView.setTextColor(resourceManager.getRaceColor(contact.getRoleClass()));
        holder.focusIcon.setBackgroundResource(R.drawable.btn_chat_contact_focus_each);
        String level = contact.getLevelItem();
        // A blank level or the literal "0" hides the level; INVISIBLE rather than GONE keeps the
        // row's layout unchanged. The shown label reads "Equipment level:" followed by the value.
        if (!TextUtil.isBlank(level) && !level.equals("0")) {
            holder.levelText.setVisibility(View.VISIBLE);
            holder.levelText.setText("装备等级：" + level);
        } else {
            holder.levelText.setVisibility(View.INVISIBLE);
        }
        // Type 0 hides the follow icon; any other type shows it, though only type 1 reacts to a
        // tap.
        if (contact.getType() == 0) {
            holder.focusIcon.setVisibility(View.GONE);
        } else {
            holder.focusIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtil.isBlank(contact.getZone())) {
            holder.realmText.setText(contact.getZone());
        } else {
            holder.realmText.setText("");
        }
        // A new listener is set on each bind so it captures this row's current contact. Posting
        // the message rather than opening the dialog here routes both paths through the same
        // handler.
        holder.focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.getType() == 1) {
                    Message msg = Message.obtain();
                    msg.what = unfollowMsg;
                    msg.obj = contact;
                    handler.sendMessage(msg);
                }
            }
        });

        ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder.icon, BaseApplication.getInstance().defaultAvatarOptions);
        // The side string selects the background: "alliance", "horde" or the neutral one for any
        // other value. A blank side also gets the neutral background and leaves the avatar border
        // color as it was.
        String sideStr = resourceManager.getRaceSide(contact.getRace());
        if (!TextUtil.isBlank(sideStr)) {
            holder.icon.setBorderColor(resourceManager.getRaceColor(contact.getRoleClass()));

            switch (sideStr) {
                case "alliance":
                    holder.contentLayout.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
                    break;
                case "horde":
                    holder.contentLayout.setBackgroundResource(R.drawable.bg_chat_contact_horder);
                    break;
                default:
                    holder.contentLayout.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                    break;
            }
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
        }

        // Online 0 means offline: a grey "offline" label and a hidden realm. Any other value shows
        // a green "online" label and the realm, so realm visibility follows online state, not
        // whether the realm text is blank.
        if (contact.getOnline() == 0) {
            holder.onlineText.setText("离线");
            holder.realmText.setVisibility(View.INVISIBLE);
            holder.onlineText.setTextColor(Color.parseColor("#ccefe3d2"));
            holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_offline);
        } else {
            holder.onlineText.setText("在线");
            holder.realmText.setVisibility(View.VISIBLE);
            holder.onlineText.setTextColor(Color.parseColor("#37c80a"));
            holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
        }
        // The badge shows if any tag equals 1: tags {3, 1} show it, while {2} or null hide it. It
        // is reset to INVISIBLE before the loop so a recycled row does not keep an earlier badge.
        int[] tags = contact.getTags();
        if (tags != null) {
            holder.chairmanIcon.setVisibility(View.INVISIBLE);
            for (int j : tags) {
                if (j == 1) {
                    holder.chairmanIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            holder.chairmanIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * unfollow dialog
     */
    private void showCancelDialog(final Contact contact) {
        // The custom layout is set after show, because AlertDialog installs its own content when
        // first shown and would replace a view set earlier.
        final Dialog dialog = new AlertDialog.Builder((ContactsActivity) mContext, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        // Inflated with a null parent, so the layout's root params are not resolved against any
        // container.
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.cancle_follow, null);
        ((MeetingStoneButton) view.findViewById(R.id.cancle_follow_ok)).setOnClickListener(new View.OnClickListener() {//取消关注，刷新listview
            @Override
            public void onClick(View v) {
                // The request runs on a new thread for each click. A blank ID sends nothing, so
                // the dialog stays open and no toast appears.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String uid = contact.getID();
                        if (!TextUtil.isBlank(uid)) {
                            int result = FollowManager.getInstance(mContext).delFollow(uid);
                            // Result 1 is success. Any other value dismisses the dialog and posts
                            // 2, which shows an "operation failed" toast.
                            if (result == 1) {
                                dialog.dismiss();
                                // On success message 3 drops the contact from the shared list on
                                // the UI thread, rebinds the adapter and reports the new size.
                                handler.obtainMessage(3, contact).sendToTarget();
                            } else {
                                dialog.dismiss();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }).start();
            }
        });
        ((MeetingStoneButton) view.findViewById(R.id.cancle_follow_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and sends no request.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }

    /**
     * Caches the row's views once per inflation so binding avoids repeated findViewById calls.
     */
    class DetailViewHolder {
        LinearLayout titleLayout;
        MeetingStoneTextView nameView;
        ImageView focusIcon;
        CircleImageView icon;
        ImageView onlineIcon;
        ImageView chairmanIcon;
        MeetingStoneTextView onlineText;
        RelativeLayout contentLayout;
        MeetingStoneTextView levelText;
        MeetingStoneTextView realmText;
    }

    /**
     * Bound to the main looper so messages from worker threads run on the UI thread. The literals
     * 2 and 3 sent from the worker thread must match the 0x0002 and 0x0003 cases.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case unfollowMsg:
                    showCancelDialog((Contact) msg.obj);
                    break;
                case 0x0002:
                    ToastUtil.showToast(mContext, "操作失败");
                    break;
                case 0x0003:
                    // remove(Object) drops the first element equal to the contact. If none
                    // matches, the list, the rows and the reported count stay the same.
                    contacts.remove(msg.obj);
                    changeData(contacts);
                    listener.onFollowCountChanged(contacts.size());
                    break;
            }
        }
    };

    /**
     * Implemented by the screen that shows the follow count.
     */
    public static interface OnCountChangeListener {
        void onFollowCountChanged(int count);
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }
}
