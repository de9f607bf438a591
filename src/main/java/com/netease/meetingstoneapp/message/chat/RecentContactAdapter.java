package com.netease.meetingstoneapp.message.chat;

import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import chat.emoji.FaceEmojiManager;
import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/**
 * 最近联系人列表适配器
 */
public class RecentContactAdapter extends NeBaseAdapter<CustomerRecentContact> {


    /**
     * Reassigned on every createView call, so it only ever holds the holder of the row bound last.
     */
    private RecentContactViewHolder holder;
    private RecentMsgDataHelper messageHelper = new RecentMsgDataHelper();
    private TextUtil textHelper = new TextUtil();

    private Context context;

    public RecentContactAdapter(List<CustomerRecentContact> data, Context context) {
        super(data, context);
        this.context = context;
    }

    /**
     * Inflates a row only when no view is offered for reuse; the holder lives in the view's tag.
     */
    @Override
    public View createView(int position, View reuseView, ViewGroup parent, LayoutInflater inflater) {
        if (reuseView == null) {
            holder = new RecentContactViewHolder();
            reuseView = inflater.inflate(R.layout.rectentcontact_listview_item, null);
            holder.chatMsgLayout = (RelativeLayout) reuseView.findViewById(R.id.layout_chat_msg);
            holder.avatarView = (ImageView) reuseView.findViewById(R.id.iv_pic);
            holder.battleTagView = (TextView) reuseView.findViewById(R.id.tv_btltag);
            holder.msgView = (TextView) reuseView.findViewById(R.id.tv_msg);
            holder.timeView = (TextView) reuseView.findViewById(R.id.tv_time);
            holder.badgeView = (TextView) reuseView.findViewById(R.id.tv_notification);
            holder.sendFailedView = (ImageView) reuseView.findViewById(R.id.iv_send_failed);
            holder.sendingView = (ImageView) reuseView.findViewById(R.id.iv_sending);
            holder.avatarBorderView = (ImageView) reuseView.findViewById(R.id.iv_pic_border);
            reuseView.setTag(holder);
        } else {
            holder = (RecentContactViewHolder) reuseView.getTag();
        }

        bindView(holder, position);
        return reuseView;
    }

    public void bindView(RecentContactViewHolder holder, int position) {

        // Returns without binding when the position lies past the current data.
        if (position >= data.size()) {
            return;
        }

        CustomerRecentContact item = data.get(position);
        // When the content is null, msgView keeps whatever text the reused row last had.
        if (item.getContent() != null) {
            // Turns each "</atxyz/>" tag into "@xyz " before the HTML and emoji passes.
            SpannableStringBuilder builder = textHelper.buildHtmlSpannable(holder.msgView, item.getContent().replaceAll("\\<\\/at(.*?)\\/\\>", "@$1 "));
            SpannableString str = FaceEmojiManager.getInstance().replaceEmojis(getContext(), builder);
            SpannableStringBuilder content;
            //@消息 变色
            if (messageHelper.hasAtMe(item.getCustomerSessionId())) {
                String temStr = "【有人@我】";
                content = new SpannableStringBuilder(temStr + str);
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), 0, temStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                content = new SpannableStringBuilder(str);
            }

            holder.msgView.setText(content);
        }


        String date = TimeFormatter.formatTime(item.getTime(), true);
        holder.timeView.setText(date);

        if (item.getUnreadnum() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
            // 99 or more shows "99+" at wrap-content size, so exactly 99 also reads "99+". Counts
            // below 99 use a fixed 18 dp badge.
            if (item.getUnreadnum() >= 99) {
                holder.badgeView.setText("99+");//最多显示99+
                holder.badgeView.setBackgroundResource(R.drawable.chat_prompt2_pic);
                //动态设置大小
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) holder.badgeView.getLayoutParams();
                l.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                l.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.badgeView.setLayoutParams(l);
            } else {
                holder.badgeView.setText(item.getUnreadnum() + "");
                holder.badgeView.setBackgroundResource(R.drawable.chat_prompt_pic);
                //动态设置大小
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) holder.badgeView.getLayoutParams();
                l.width = ScreenUtil.dpToPx(18.0F);
                l.height = ScreenUtil.dpToPx(18.0F);
                holder.badgeView.setLayoutParams(l);
            }


        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        holder.battleTagView.setText(item.getName());

        // WOWINFO loads the avatar by uid; guild, realm and region use the icon url with guild
        // options; any other type uses round options. With a null type the avatar view is left as
        // it was.
        if (item.getType() != null) {
            switch (item.getType()) {
                case WOWINFO:
                    AvatarLoader.getInstance().displayHeadImage(context,
                            holder.avatarView, AvatarUtils.getAvatarSize(item.getUid()), item.getUid(), false, null);
                    break;
                case WOWGUILD:
                case WOWREALM:
                case WOWREGION:
                    ImageLoader.getInstance().displayImage(item.getIconurl(), holder.avatarView, BaseApplication.getInstance().guildAvatarOptions);
                    break;
                default:
                    ImageLoader.getInstance().displayImage(item.getIconurl(), holder.avatarView, BaseApplication.getInstance().roundAvatarOptions);
                    break;
            }
        }

        // The fail and sending states each show one icon and hide the other; every other status
        // hides both.
        switch (item.getStatus()) {
            case fail:
                holder.sendFailedView.setVisibility(View.VISIBLE);
                holder.sendingView.setVisibility(View.GONE);
                break;
            case sending:
                holder.sendFailedView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.sendFailedView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds the row's views so findViewById runs only once per inflated row.
     */
    public class RecentContactViewHolder {
        ImageView avatarView;
        TextView battleTagView;
        TextView msgView;
        TextView timeView;
        TextView badgeView;
        ImageView sendFailedView;
        ImageView sendingView;
        ImageView avatarBorderView;
        RelativeLayout chatMsgLayout;
    }
}
