/*
 * Fills list rows for score-comparison records (PkSysBean), with the local character on the left
 * and the opponent on the right. Each row also shows a winner icon, a bar sized by the opponent's
 * share of the combined score, and a date. createView reuses recycled rows through a Holder stored
 * as the view's tag, derives the share from two score strings, picks the icon, sizes the bar, then
 * binds avatars, names and colors. The local character is looked up by the row's cid, and when it
 * is missing the row is blanked. Tapping either avatar builds a Contact from that side's character
 * and opens its profile through LoadUserInfo.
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
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.user.DataHelper.UserDataHelper;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.view.CircleImageView;

public class NotifactionAdapter extends NeBaseAdapter<PkSysBean> {

    /**
     * The same list reference handed to the base adapter, so rows and click handlers index the
     * entries the adapter was built with.
     */
    private List<PkSysBean> mList;
    private Context mContext;
    /**
     * Created once per adapter and used only to turn the opponent's role class into a text and
     * border color.
     */
    private DataHelper dataHelper;

    public NotifactionAdapter(List<PkSysBean> list, Context context) {
        super(list, context);
        this.mList = list;
        this.mContext = context;
        dataHelper = new DataHelper();
    }

    /**
     * Called for each visible row. Every view it touches must be reset because convertView may
     * still hold another row's icon visibility, bar width, text and listeners.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent,
                           LayoutInflater inflater) {
        Holder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a Holder to skip findViewById on later reuse.
        if (convertView == null) {

            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.pk_layout_item_out, parent, false);

            holder.im_icon = (CircleImageView) convertView.findViewById(R.id.left_icon);
            holder.im_other_icon = (CircleImageView) convertView.findViewById(R.id.right_icon);
            holder.tv_name = (MeetingStoneTextView) convertView.findViewById(R.id.left_name);
            holder.tv_other_name = (MeetingStoneTextView) convertView.findViewById(R.id.right_name);
            holder.tv_titme = (MeetingStoneTextView) convertView.findViewById(R.id.pk_time);
            holder.im_pk_icon = (ImageView) convertView.findViewById(R.id.pk_icon_win_left);
            holder.im_pk_icon_other = (ImageView) convertView.findViewById(R.id.pk_icon_win_right);
            holder.im_pro = (ImageView) convertView.findViewById(R.id.pk_left);


            convertView.setTag(holder);
        } else {
            // Recycled row: its Holder was attached as the tag when it was first inflated.
            holder = (Holder) convertView.getTag();
        }
        PkSysBean pkSysBean = mList.get(position);
        pkSysBean.getOpponent();
        // Scores arrive as strings; a non-numeric value makes parseInt throw NumberFormatException
        // before anything is bound.
        int mPkAmount = Integer.parseInt(pkSysBean.getResult().getSelf());
        int mPkOtherAmount = Integer.parseInt(pkSysBean.getResult().getOpponent());

        // opponent's share of the combined score
        float pro = mPkAmount == mPkOtherAmount ? 0.5f : (float) (mPkOtherAmount * 1.0 / (mPkOtherAmount + mPkAmount));

        // Ties, including 0 to 0, are set to 0.5 without dividing, so the sum is never zero in the
        // division. Below 0.5 self scored more and only the left win icon shows, exactly 0.5 hides
        // both, and above 0.5 only the right one shows. Each branch sets both icons so a recycled
        // row keeps no stale icon.
        if (pro < 0.5) {
            holder.im_pk_icon.setVisibility(View.VISIBLE);
            holder.im_pk_icon_other.setVisibility(View.GONE);
        } else if (pro == 0.5) {
            holder.im_pk_icon.setVisibility(View.GONE);
            holder.im_pk_icon_other.setVisibility(View.GONE);
        } else if (pro > 0.5) {
            holder.im_pk_icon.setVisibility(View.GONE);
            holder.im_pk_icon_other.setVisibility(View.VISIBLE);
        }


        // Example: self 3 and opponent 1 give pro 0.25, so the bar is (int)(pixels of 279dp ×
        // 0.25), about 70dp, after a 21dp left margin. If the opponent scored 0, pro is 0 and the
        // bar is given zero width.
        if (pro != 0) {

            // Fresh layout params are built on every bind so a recycled row's width never carries
            // over; a share of 1 would give the full 279dp.
            RelativeLayout.LayoutParams llp =
                    new RelativeLayout.LayoutParams((int) (ViewUtil.dip2pixel(279) * pro),
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            llp.setMargins(ViewUtil.dip2pixel(21), 0, 0, 0);

            holder.im_pro.setLayoutParams(llp);
        } else {
            // The zero-width case keeps the same 21dp left margin so the bar's start matches the
            // non-zero case.
            RelativeLayout.LayoutParams llp =
                    new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
            llp.setMargins(ViewUtil.dip2pixel(21), 0, 0, 0);

            holder.im_pro.setLayoutParams(llp);
        }


        // The left side comes from the locally stored character for this row's cid. If none is
        // found or its name is empty, the avatars, names and time are cleared and the click
        // listeners removed.
        UserDataHelper userDataHelper = new UserDataHelper();
        // A new UserDataHelper is made per row. The bean is final so the left avatar's click
        // handler can capture it.
        final UserCharacterBean userCharacterBean = userDataHelper.getUserCharacterBeanByCid(pkSysBean.getCid());
        if (userCharacterBean != null && !TextUtil.isEmpty(userCharacterBean.getName())) {
            // Both images go through the shared ImageLoader with the application's default avatar
            // options.
            ImageLoader.getInstance().displayImage(pkSysBean.getOpponent().getThumbnail(), holder.im_other_icon, BaseApplication.getInstance().defaultAvatarOptions);
            ImageLoader.getInstance().displayImage(userCharacterBean.getThumbnail(), holder.im_icon, BaseApplication.getInstance().defaultAvatarOptions);

            holder.tv_name.setText(userCharacterBean.getName());
            // The own side takes its color from the stored character bean, while the opponent's
            // color is derived from its role class below.
            holder.tv_name.setTextColor(userCharacterBean.getColor());
            holder.im_icon.setBorderColor(userCharacterBean.getColor());

            holder.tv_other_name.setText(pkSysBean.getOpponent().getName());

            int color = dataHelper.getRaceColor(pkSysBean.getOpponent().getRoleclass());
            holder.tv_other_name.setTextColor(color);
            holder.im_other_icon.setBorderColor(color);

            // The time string is parsed as a long and formatted as a date; a non-numeric value
            // throws NumberFormatException.
            holder.tv_titme.setText(Util_GetSysTime.getStandardTime_yymmdd(Long.parseLong(pkSysBean.getTime())));


            // Handlers are reattached on every bind because a recycled row may carry handlers for
            // another position. This one fetches the entry at the captured position when clicked
            // and copies the opponent's fields into a Contact.
            holder.im_other_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = new Contact();
                    PkSysBean mycontact = mList.get(position);

                    UserCharacterBean characterBean = mycontact.getOpponent();

                    contact.setAccid(characterBean.getAccid());
                    contact.setGender(characterBean.getGender());
                    contact.setID(characterBean.getId());
                    contact.setLevel(characterBean.getLevel());
                    contact.setName(characterBean.getName());
                    contact.setPlayerId(characterBean.getPlayerId());
                    contact.setRace(characterBean.getRace());
                    contact.setRealm(characterBean.getRealm());
                    contact.setRoleClass(characterBean.getRoleclass());
                    contact.setThumbnail(characterBean.getThumbnail());
                    contact.setUid(characterBean.getUid());

                    // Both avatars and PkDialog open profiles with the same two false flags.
                    LoadUserInfo.getInstance(mContext).startUserInfoActivity(contact, false, false);
                }
            });


            // Opens the local character's profile from the bean captured at bind time rather than
            // from the list entry.
            holder.im_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = new Contact();
                    PkSysBean mycontact = mList.get(position);


                    contact.setAccid(userCharacterBean.getAccid());
                    contact.setGender(userCharacterBean.getGender());
                    contact.setID(userCharacterBean.getId());
                    contact.setLevel(userCharacterBean.getLevel());
                    contact.setName(userCharacterBean.getName());
                    contact.setPlayerId(userCharacterBean.getPlayerId());
                    contact.setRace(userCharacterBean.getRace());
                    contact.setRealm(userCharacterBean.getRealm());
                    contact.setRoleClass(userCharacterBean.getRoleclass());
                    contact.setThumbnail(userCharacterBean.getThumbnail());
                    contact.setUid(userCharacterBean.getUid());

                    LoadUserInfo.getInstance(mContext).startUserInfoActivity(contact, false, false);
                }
            });

        } else {
            // A null image URI replaces whatever avatar the recycled row held. Names, time and
            // listeners are cleared too, while the icons and bar were already set above for every
            // row.
            ImageLoader.getInstance().displayImage(null, holder.im_other_icon, BaseApplication.getInstance().defaultAvatarOptions);
            ImageLoader.getInstance().displayImage(null, holder.im_icon, BaseApplication.getInstance().defaultAvatarOptions);
            holder.tv_name.setText("");
            holder.tv_other_name.setText("");
            holder.tv_titme.setText("");
            holder.im_other_icon.setOnClickListener(null);
            holder.im_icon.setOnClickListener(null);
        }

        return convertView;
    }


    /**
     * Caches a row's child views: im_pro is the share bar, and the two pk icons are the left and
     * right win markers.
     */
    class Holder {
        CircleImageView im_icon, im_other_icon;
        MeetingStoneTextView tv_name, tv_other_name, tv_titme;
        ImageView im_pro, im_pk_icon, im_pk_icon_other;
    }
}
