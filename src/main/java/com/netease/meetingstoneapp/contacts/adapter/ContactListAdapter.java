/*
 * Binds contacts to rows showing their name, faction background, up to two titles, online state
 * and chairman badge, and lets the row icon toggle following. A tap runs followPlayer on a new
 * thread: a type 0 contact is followed through FollowManager, by ID when one is present and
 * otherwise by realm and player id, and on success its type becomes 1. An already followed contact
 * instead posts a message that opens the unfollow dialog on the main thread. Results return to the
 * main-looper handler as what code 2 for a failure toast or 3 for a refresh. An unfollow here
 * keeps the contact in the list and only sets its type back to 0, so its icon returns to the add
 * image.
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
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.view.CircleImageView;

public class ContactListAdapter extends NeBaseAdapter<Contact> {

    /**
     * Used for inflation, toasts and FollowManager; the dialog code casts it to ContactsActivity,
     * so the adapter must be built with that activity.
     */
    private Context mContext;
    /**
     * The same list as the base adapter's data; the worker threads index it by position and change
     * each contact's type in place.
     */
    private List<Contact> contacts;
    private DataResourceManager resourceManager;
    /**
     * The what code that opens the unfollow dialog; it must differ from the result codes 2 and 3.
     */
    private final int unfollowMsg = 0x0031;

    public ContactListAdapter(Context context, List<Contact> data) {
        super(data, context);
        this.mContext = context;
        resourceManager = new DataResourceManager();
        this.contacts = data;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
            holder = new ContactViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contact_content);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.contact_name);
            holder.focusIcon = (ImageView) convertView.findViewById(R.id.contact_foucs_icon);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
            holder.titleOne = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_one);
            holder.titleTwo = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_two);
            holder.titleOne.setTag(false);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);

            // The title row is 470/720 of the screen width, computed in integers: 1080 gives 705
            // pixels. It is set only on first inflation because recycled rows keep it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH * 470 / 720, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ScreenUtil.dpToPx(10.0F), 0, 0);
            holder.titleLayout.setLayoutParams(params);
            holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
            holder.onlineText = (MeetingStoneTextView) convertView.findViewById(R.id.online_tv);
            holder.chairmanIcon = (ImageView) convertView.findViewById(R.id.wow_common_icon_chairman);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // All views below are rebound on each call because a recycled row still holds the previous
        // contact.
        final Contact contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.nameView.setTextColor(resourceManager.getRaceColor(contact.getRoleClass()));

        // The icon follows the type: 0 shows the add image, and any other value shows the
        // mutual-follow image. The refresh after a follow or unfollow relies on this to switch the
        // image.
        if (contact.getType() == 0) {
            holder.focusIcon.setBackgroundResource(R.drawable.btn_chat_contact_add);
        } else {
            holder.focusIcon.setBackgroundResource(R.drawable.btn_chat_contact_focus_each);
        }

        // The event is tracked on every tap, for unfollow as well as follow. Only the position is
        // passed, so the worker thread looks the contact up again.
        holder.focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("关注玩家次数");
                followPlayer(position);
            }
        });

        ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder.icon, BaseApplication.getInstance().defaultAvatarOptions);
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

        // Both titles are hidden first, then the loop gives index 0 to titleOne and writes every
        // later index into titleTwo. With titles [A, B, C], the row shows A and then C, because C
        // overwrites B.
        holder.titleOne.setVisibility(View.INVISIBLE);
        holder.titleTwo.setVisibility(View.INVISIBLE);
        List<Titles> titlesList = contact.getList();
        if (titlesList != null && titlesList.size() > 0) {
            int size = titlesList.size();
            for (int i = 0; i < size; i++) {
                Titles titles = titlesList.get(i);
                if (i < 1) {
                    holder.titleOne.setVisibility(View.VISIBLE);
                    holder.titleTwo.setVisibility(View.INVISIBLE);
                    holder.titleOne.setBackgroundResource(R.drawable.bg_top_general_information2);
                    holder.titleOne.setText(titles.getTitle());
                } else {
                    holder.titleTwo.setVisibility(View.VISIBLE);
                    holder.titleTwo.setBackgroundResource(R.drawable.bg_top_general_information1);
                    holder.titleTwo.setText(titles.getTitle());
                }
            }
        } else {
            holder.titleOne.setVisibility(View.INVISIBLE);
            holder.titleTwo.setVisibility(View.INVISIBLE);
        }
        // Offline removes the label with GONE. Online shows an "online in game" label; the icon
        // image changes in both cases.
        if (contact.getOnline() == 0) {
            holder.onlineText.setVisibility(View.GONE);
            holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_offline);
        } else {
            holder.onlineText.setVisibility(View.VISIBLE);
            holder.onlineText.setText("游戏在线");
            holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
        }
        // The badge shows if any tag equals 1, and it is reset first so a recycled row does not
        // keep it; null tags hide it.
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
     * The position is resolved inside the thread against the shared list, so it must still point
     * at the same contact when the thread runs.
     */
    private void followPlayer(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                final Contact contact = contacts.get(position);
                if (contacts.get(position).getType() == 0) {
                    // A non-blank ID uses addFollow; otherwise addFollowTemp is called with the
                    // contact's realm and player id.
                    if (!TextUtil.isBlank(contact.getID())) {
                        result = FollowManager.getInstance(mContext).addFollow(contact.getID());
                    } else {
                        result = FollowManager.getInstance(mContext).addFollowTemp(contact.getRealm(), contact.getRealm(), contact.getPlayerId());
                    }

                    // On result 1 the type is set to 1 before message 3, so the refresh draws the
                    // mutual-follow icon. Any other result goes into arg1, letting the handler
                    // single out 2.
                    if (result == 1) {
                        contacts.get(position).setType(1);
                        handler.sendEmptyMessage(3);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 0x0002;
                        msg.arg1 = result;
                        handler.sendMessage(msg);
                    }
                } else {
                    // Already followed: the dialog has to be built on the main thread, so this
                    // thread only posts the contact to the main-looper handler.
                    Message msg = Message.obtain();
                    msg.what = unfollowMsg;
                    msg.obj = contact;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Follows the same confirm-then-request pattern as the follow path, but on success it sets the
     * type back to 0 instead of removing the contact.
     */
    private void showUnfollowDialog(final Contact contact) {
        final Dialog dialog = new AlertDialog.Builder((ContactsActivity) mContext, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.cancle_follow, null);
        ((MeetingStoneButton) view.findViewById(R.id.cancle_follow_ok)).setOnClickListener(new View.OnClickListener() {//取消关注，刷新listview
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String uid = contact.getID();
                        // A blank ID sends nothing, so the dialog stays open and no toast appears.
                        if (!TextUtil.isBlank(uid)) {
                            int result = FollowManager.getInstance(mContext).delFollow(uid);
                            if (result == 1) {
                                dialog.dismiss();
                                // The type is changed before message 3 so the refresh shows the
                                // add icon, and the next tap follows again.
                                contact.setType(0);
                                handler.sendEmptyMessage(3);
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
     * Caches each row's views once per inflation.
     */
    class ContactViewHolder {
        MeetingStoneTextView nameView;
        ImageView focusIcon;
        CircleImageView icon;
        LinearLayout titleLayout;
        MeetingStoneTextView titleOne;
        MeetingStoneTextView titleTwo;
        ImageView onlineIcon;
        ImageView chairmanIcon;
        MeetingStoneTextView onlineText;
        RelativeLayout contentLayout;
    }

    /**
     * Bound to the main looper so results posted from worker threads update the views and show
     * dialogs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case unfollowMsg:
                    showUnfollowDialog((Contact) msg.obj);
                    break;
                case 0x0002:
                    // arg1 == 2: follow limit reached
                    if (msg.arg1 == 2) {
                        ToastUtil.showToast(mContext, "关注人数已达上限");
                    } else {
                        ToastUtil.showToast(mContext, "操作失败");
                    }
                    break;
                case 0x0003:
                    // No list change is made here; rebinding picks up the type already changed by
                    // the worker thread.
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
