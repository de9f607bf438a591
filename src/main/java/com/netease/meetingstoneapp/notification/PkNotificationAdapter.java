/*
 * Fills list rows that compare the user's own character, on the left, with a PK opponent, on the
 * right. For each PkSysBean it turns the self and opponent scores into the opponent's share and
 * shows a win icon on the side with more wins. It then sizes a bar to that share. Next it looks up
 * the own character by cid and fills in avatars, names, colors and the time. If that character
 * cannot be found or has no name, the row is blanked instead. Tapping either avatar builds a
 * Contact from that side's character and opens its profile through UserInfoNavigator.
 */
package com.netease.meetingstoneapp.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.user.character.CharacterLookup;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class PkNotificationAdapter extends NeBaseAdapter<PkSysBean> {

    /**
     * The same list that is passed to the base adapter; the right avatar's click handler reads it
     * by position at tap time.
     */
    private List<PkSysBean> pkList;

    /**
     * Supplies the opponent's name and border color, based on role class.
     */
    private DataResourceManager dataHelper;

    private Context context;

    public PkNotificationAdapter(List<PkSysBean> data, Context context) {
        super(data, context);
        this.pkList = data;
        this.context = context;
        dataHelper = new DataResourceManager();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder vh = null;
        // Views are looked up once per inflated row, then reused through the tag when the ListView
        // recycles convertView.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = (inflater.inflate(R.layout.pk_layout_item_out, parent, false));
            vh.leftIcon = (CircleImageView) convertView.findViewById(R.id.left_icon);
            vh.rightIcon = (CircleImageView) convertView.findViewById(R.id.right_icon);
            vh.leftName = (MeetingStoneTextView) convertView.findViewById(R.id.left_name);
            vh.rightName = (MeetingStoneTextView) convertView.findViewById(R.id.right_name);
            vh.pkTime = (MeetingStoneTextView) convertView.findViewById(R.id.pk_time);
            vh.leftWinIcon = (ImageView) convertView.findViewById(R.id.pk_icon_win_left);
            vh.rightWinIcon = (ImageView) convertView.findViewById(R.id.pk_icon_win_right);
            vh.leftBarView = (ImageView) convertView.findViewById(R.id.pk_left);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PkSysBean pkBean = pkList.get(position);


        float rate;

        // Both scores must be decimal integer strings; otherwise parseInt throws and the row
        // cannot be built.
        int selfWin = Integer.parseInt(pkBean.getResult().getSelf());
        int otherWin = Integer.parseInt(pkBean.getResult().getOpponent());

        // Equal scores, including 0 and 0, give 0.5 directly and so avoid dividing by zero.
        // Otherwise rate is the opponent's share: self 3 and opponent 1 give 0.25.
        if (selfWin == otherWin) {
            rate = 0.5f;
        } else {
            //胜利百分比
            rate = (float) (otherWin * 1.0 / (selfWin + otherWin));
        }

        //结果比例
        if (rate < 0.5) {
            // Below 0.5 the own side has more wins, so only the left icon shows. Each branch sets
            // both icons because a recycled row keeps the previous row's visibility.
            vh.leftWinIcon.setVisibility(View.VISIBLE);
            vh.rightWinIcon.setVisibility(View.GONE);
        } else if (rate == 0.5) {
            vh.leftWinIcon.setVisibility(View.GONE);
            vh.rightWinIcon.setVisibility(View.GONE);
        } else if (rate > 0.5) {
            vh.leftWinIcon.setVisibility(View.GONE);
            vh.rightWinIcon.setVisibility(View.VISIBLE);
        }

        if (rate != 0) {
            // Bar width is rate times 279dp, indented 21dp; rate 0.25 gives about 70dp. When rate
            // is 0 the bar width is 0.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((rate) * (ScreenUtil.dpToPx(279))), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((ScreenUtil.dpToPx(21)), 0, 0, 0);
            vh.leftBarView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins((ScreenUtil.dpToPx(21)), 0, 0, 0);
            vh.leftBarView.setLayoutParams(layoutParams);
        }

        // A new lookup is made each time a row is bound.
        CharacterLookup helper = new CharacterLookup();
        final UserCharacterBean character = helper.getCharacterById(pkBean.getCid());

        // Every text, avatar and click listener is reset rather than left alone, because a
        // recycled row would otherwise keep the previous entry's content and taps.
        if (character == null || TextUtil.isBlank(character.getName())) {
            ImageLoader.getInstance().displayImage(null, vh.leftIcon, BaseApplication.getInstance().defaultAvatarOptions);
            ImageLoader.getInstance().displayImage(null, vh.rightIcon, BaseApplication.getInstance().defaultAvatarOptions);
            vh.leftName.setText("");
            vh.rightName.setText("");
            vh.pkTime.setText("");
            vh.leftIcon.setOnClickListener(null);
            vh.rightIcon.setOnClickListener(null);
            return convertView;
        }

        ImageLoader.getInstance().displayImage(pkBean.getOpponent().getThumbnail(), vh.rightIcon, BaseApplication.getInstance().defaultAvatarOptions);
        ImageLoader.getInstance().displayImage(character.getThumbnail(), vh.leftIcon, BaseApplication.getInstance().defaultAvatarOptions);
        vh.leftName.setText(character.getName());
        vh.leftName.setTextColor(character.getColor());
        vh.leftIcon.setBorderColor(character.getColor());
        vh.rightName.setText(pkBean.getOpponent().getName());

        // The opponent's color comes from its role class through dataHelper, while the own side
        // uses the character's own color.
        int rightColor = dataHelper.getRaceColor(pkBean.getOpponent().getRoleclass());
        vh.rightName.setTextColor(rightColor);
        vh.rightIcon.setBorderColor(rightColor);

        // The time must be a decimal long string; otherwise parseLong throws.
        vh.pkTime.setText(DateUtil.formatChineseDate(Long.parseLong(pkBean.getTime())));

        // The opponent is read again by position when the avatar is tapped, not captured now, and
        // copied field by field into a Contact.
        vh.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contact contact = new Contact();
                UserCharacterBean u = pkList.get(position).getOpponent();
                contact.setAccid(u.getAccid());
                contact.setGender(u.getGender());
                contact.setID(u.getId());
                contact.setLevel(u.getLevel());
                contact.setName(u.getName());
                contact.setPlayerId(u.getPlayerId());
                contact.setRace(u.getRace());
                contact.setRealm(u.getRealm());
                contact.setRoleClass(u.getRoleclass());
                contact.setThumbnail(u.getThumbnail());
                contact.setUid(u.getUid());

                UserInfoNavigator.getInstance(context).openUserInfo(contact, false, false);
            }
        });

        // The own side uses the character that was captured when the row was bound.
        vh.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contact contact = new Contact();
                PkSysBean pkBean = pkList.get(position);
                contact.setAccid(character.getAccid());
                contact.setGender(character.getGender());
                contact.setID(character.getId());
                contact.setLevel(character.getLevel());
                contact.setName(character.getName());
                contact.setPlayerId(character.getPlayerId());
                contact.setRace(character.getRace());
                contact.setRealm(character.getRealm());
                contact.setRoleClass(character.getRoleclass());
                contact.setThumbnail(character.getThumbnail());
                contact.setUid(character.getUid());

                UserInfoNavigator.getInstance(context).openUserInfo(contact, false, false);
            }
        });
        return convertView;
    }

    /**
     * Holds the eight looked-up views of one row.
     */
    class ViewHolder {
        CircleImageView leftIcon;
        CircleImageView rightIcon;
        MeetingStoneTextView leftName;
        MeetingStoneTextView rightName;
        MeetingStoneTextView pkTime;
        ImageView leftWinIcon;
        ImageView rightWinIcon;
        ImageView leftBarView;
    }
}
