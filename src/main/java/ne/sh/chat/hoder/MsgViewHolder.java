/*
 * Abstract base for chat-message rows built on TViewHolder. inflate looks up the shared views by
 * id, and which ones it finds depends on the subclass's direction and type code. refresh casts the
 * item to MsgListItem and keeps it in messageItem. It then sets, in order, the head image (skipped
 * for system rows), the time, the send status, the name label, the error-icon click, the
 * long-click and the read label. Subclasses supply direction and type and may assign
 * progressLayout, longClickView or alreadyReadText so that those steps act on them. The head-image
 * and event listeners come in through setters and are checked where used. Static helpers size
 * images and audio bubbles from the screen size.
 */
package ne.sh.chat.hoder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.resourcelib.Constant;

import ne.sh.chat.adpter.TViewHolder;
import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.userinformations.UserInfoHelper;
import ne.sh.chatlibrary.R;
import ne.sh.utils.nim.util.ScreenUtil;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * 聊天消息 ViewHolder 基类
 */
public abstract class MsgViewHolder extends TViewHolder {


    /**
     * Direction codes returned by getViewHolderDirection; inflate, refresh and setEvent compare
     * against them.
     */
    public static int VIEW_HOLDER_LEFT = 0;
    public static int VIEW_HOLDER_RIGHT = 1;
    public static int VIEW_HOLDER_SYS = 2;
    /**
     * Assigned only through setHeadImageListener, which ignores null; supplies head images, head
     * clicks and, in WOW chat rooms, the name text.
     */
    public onGetLocalHeadImageListener onGetLocalHeadImageListener;
    /**
     * Assigned only through setOnGetWowACIconListener; this class only stores it.
     */
    public onGetWowACIconListener onGetWowACIconListener;

    // constant
    public static int MAX_AUDIO_TIME_SECOND = 120;
    public static final int CLICK_TOPLAY_AUDIO_DELAY = 500;

    // basic attribute
    protected ViewHolderEventListener eventListener;
    /**
     * The item last passed to refresh; it is null until then, which setEventListener and
     * refreshCurrentItem check before using it.
     */
    protected MsgListItem messageItem;

    // view
    protected TextView timeTextView;
    protected TextView nameTextView;
    protected TextView tv_name;
    protected ProgressBar progressBar; // 发送状态

    /**
     * Never assigned here; if a subclass assigns it, setStatus toggles it together with
     * progressBar.
     */
    protected View progressLayout; // image发送状态

    protected ImageView iv_pic;
    protected ImageView iv_error;
    protected TextView alreadyReadText; // 消息是否已读标签
    /**
     * Never assigned here; setLongClickListener attaches a handler only when a subclass has set it
     * during inflate.
     */
    protected View longClickView; // 用于长按事件

    /**
     * refresh may already have run with no listener, in which case setEvent bound nothing, so the
     * current message's error-icon handler is bound again right away instead of waiting for the
     * next refresh.
     */
    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
        // 设置事件响应
        if (messageItem != null && messageItem.getMessage() != null) {
            setEvent(messageItem.getMessage());
        }
    }

    /**
     * Callbacks into the list owner; of these, this class itself calls only the redownload, resend
     * and long-click ones.
     */
    public interface ViewHolderEventListener {

        void onRedownloadButtonPressed(IMMessage message);

        void onResendButtonPressed(IMMessage message);

        void onAudioStartPlay();

        void onAudioEndPlay();

        /**
         * The returned boolean is ignored here; the long press is consumed whenever a listener is
         * present.
         */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, MsgListItem messageItem);

        void onClickItem (FairyMsgAttachment attachment);
    }

    @Override
    public void inflate() {
        timeTextView = view.findViewById(R.id.textViewTime);
        // head image and name
        iv_pic = view.findViewById(R.id.iv_pic);
        // Only right-direction rows get the progress bar and error icon from the base; left
        // subclasses may look up iv_error themselves, as the picture holder does.
        if (getViewHolderDirection() == VIEW_HOLDER_RIGHT) {
            progressBar = (ProgressBar) view.findViewById(R.id.status_progress_bar);
            iv_error = ( ImageView) view.findViewById(R.id.iv_error);
        }
        // tv_name is found only for these subclass type codes; for every other type it stays null.
        if (getViewHolderType() == 2||
                getViewHolderType() == 13||
                getViewHolderType() == 12||
                getViewHolderType() == 5||
                getViewHolderType() == 6||
                getViewHolderType() == 10||
                getViewHolderType() == 11) {
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void refresh(Object item) {
        // The item is stored first because the later steps and the click handlers read
        // messageItem; system-direction rows skip the head-image step.
        messageItem = (MsgListItem) item;

        // 头像与昵称显示
        if (getViewHolderDirection() != VIEW_HOLDER_SYS)
        setHeadImage(messageItem);



        // 时间显示
        setTimeTextView(messageItem);
        // 消息发送状态
        setStatus(messageItem);


        //消息体是否显示用
        setTvNameStatus(messageItem);


        // 设置事件响应
        setEvent(messageItem.getMessage());

        // 长按
        setLongClickListener(messageItem);

        // 显示已读标签
        showReadReceipt(messageItem.getMessage());
    }

    /**
     * Runs refresh again on the stored item and does nothing before the first refresh.
     */
    public void refreshCurrentItem() {
        if (messageItem != null) {
            refresh(messageItem);
        }
    }

    /**
     * Returns one of VIEW_HOLDER_LEFT, RIGHT or SYS; decides which views inflate finds and whether
     * the error icon triggers redownload or resend.
     */
    protected abstract int getViewHolderDirection();

    /**
     * Type code; inflate looks up tv_name only for codes 2, 5, 6, 10, 11, 12 and 13.
     */
    protected abstract int getViewHolderType();

    // 用于VIEW_NAME中消息体是否显示用
    protected void setTvNameStatus(MsgListItem item) {
        // P2P hides the name. In a team, only incoming messages show a name, taken from the local
        // buddy DB by sender account. A chat room shows it only when the current game is WOW, and
        // the listener fills the text. Outgoing team messages and non-WOW chat rooms leave the
        // visibility as it was.
        if (item.getMessage().getSessionType().equals(SessionTypeEnum.P2P)) {
            if (tv_name != null) tv_name.setVisibility(View.GONE);
        } else if (item.getMessage().getSessionType().equals(SessionTypeEnum.Team)) {
            if (item.getMessage().getDirect() == MsgDirectionEnum.In) {
                tv_name.setVisibility(View.VISIBLE);

                String imid = item.getMessage().getFromAccount();
                String name = CustomerBuddyDBHelper.getInstance(context).getBtgByYunxinid(imid);
                // When the lookup returns null, the view keeps whatever text it last showed.
                if (name != null) tv_name.setText(name);
            }
        } else if (item.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)) {

            if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) { // WOW 聊天室也显示用户名
                tv_name.setVisibility(View.VISIBLE);
                onGetLocalHeadImageListener.onSetTextName(tv_name,item.getMessage());
            }
        }
    }

    /**
     * 时间显示
     */
    protected void setTimeTextView(MsgListItem item) {
        // needShowTime is decided by the item; when it is false the label is removed from layout
        // with GONE.
        if (item.needShowTime) {
            timeTextView.setVisibility(View.VISIBLE);

            String text = TimeUtil.getTimeShowString(item.getMessage().getTime(), false);
            timeTextView.setText(text);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取头像,昵称显示
     */
    protected void setHeadImage(MsgListItem item) {

        // Maps the sender account to a uid through the buddy DB with the "hos" tag, then maps that
        // uid to an icon number.
        String IMid = item.getMessage().getFromAccount();
        String fid = CustomerBuddyDBHelper.getInstance(context).getUidByYunxinid(IMid,"hos");
        int icon = UserInfoHelper.getUserIcon(fid);

        // The fallback 500 replaces the result only after getUserIcon has already been called with
        // the null uid.
        if (fid == null){
            icon = 500;
        }
        if (onGetLocalHeadImageListener != null){
            onGetLocalHeadImageListener.ongetLocalHeadImage(icon,iv_pic,item);
        }

        // The handler is replaced on every refresh and reads the listener at click time, so a
        // listener set later still works.
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGetLocalHeadImageListener != null){
                    onGetLocalHeadImageListener.onclickLocalHeadImage(item.getMessage());
                }
            }
        });
    }

    /**
     * 发送消息状态
     */
    protected void setStatus(MsgListItem item) {
        // fail shows the error icon and hides progress; sending shows progress and hides the error
        // icon; every other status, including read, hides both. Views a subclass lacks are
        // skipped.
        MsgStatusEnum status = item.getMessage().getStatus();
        switch (status) {
            case fail: // 发送失败
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (iv_error != null) {
                    iv_error.setVisibility(View.VISIBLE);
                }
                break;
            case sending: // 消息发送中
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (iv_error != null) {
                    iv_error.setVisibility(View.GONE);
                }
                break;
            default:
                // 发送成功
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (iv_error != null) {
                    iv_error.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 设置监听器
     */
    protected void setEvent(final IMMessage message) {
        // With no listener nothing is bound; setEventListener calls this again once a listener
        // arrives.
        if (eventListener == null) {
            return;
        }
        // Left rows treat the error icon as a redownload button; right and system rows treat it as
        // a resend button.
        if (getViewHolderDirection() == VIEW_HOLDER_LEFT) {
            if (iv_error != null) {
                iv_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onRedownloadButtonPressed(message);
                    }
                });
            }
        } else {
            if (iv_error != null) {
                iv_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onResendButtonPressed(message);
                    }
                });
            }
        }
    }

    /**
     * 语音，视频和文件下载
     */
    protected void redownload() {
        // Uses the stored messageItem, so it needs a prior refresh.
        downloadMessage(messageItem.getMessage());
    }

    protected void downloadMessage(IMMessage msg) {
        // The future returned by downloadAttachment is discarded here.
        NIMClient.getService(MsgService.class).downloadAttachment(msg, true);
    }

    /**
     * 消息尺寸
     */
    public static int getImageDefWidth() {
        // The default width and height both equal the max edge, giving a square.
        return getImageMaxEdge();
    }

    public static int getImageMaxEdge() {
        // 0.328125 of the screen width; for example, 1080 px gives (int) 354.375 = 354.
        return (int) (0.328125 * ScreenUtil.screenWidth);
    }

    public static int getImageMinEdge() {
        // 0.2375 of the screen width; 1080 px gives (int) 256.5 = 256.
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    public static int getAudioMaxEdge() {
        // 0.6 of the smaller screen side; 1080 gives 648.
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    public static int getAudioMinEdge() {
        // 0.1875 of the smaller side; 1080 gives (int) 202.5 = 202.
        return (int) (0.1875 * ScreenUtil.screenMin);
    }

    public static int getImageDefHeight() {
        return getImageMaxEdge();
    }

    public static int getLocationDefEdge() {
        // Half the screen width; 1080 gives 540.
        return (int) (0.5 * ScreenUtil.screenWidth);
    }

    /**
     * 计算语音和视频消息长度
     */
    public static int calculateBubbleWidth(long audioLength, int MAX_AUDIO_TIME) {
        // Lengths of zero or less get the minimum width, and lengths above MAX_AUDIO_TIME get the
        // maximum. Between those, width = min + (max - min) * 2/π * atan(t/10). With min 202 and
        // max 648, t = 10 gives atan(1) = π/4, a factor of 0.5, so about 202 + 223 = 425. At t =
        // 120 it is about 624, so just past the limit the width jumps to 648.
        int minBubbleWidth = getAudioMinEdge();
        int maxBubbleWidth = getAudioMaxEdge();
        int bubbleWidth = 0;
        if (audioLength <= 0) {
            bubbleWidth = minBubbleWidth;
        } else if (audioLength > 0 && audioLength <= MAX_AUDIO_TIME) {
            // 宽度按 2/π * atan(t/10) 的比例随时长增长
            bubbleWidth = (int) ((maxBubbleWidth - minBubbleWidth) * 0.6366197723675814 * Math.atan(audioLength / 10.0) + minBubbleWidth);
        } else {
            bubbleWidth = maxBubbleWidth;
        }
        // The clamp is a guard, since 2/π * atan stays below 1 and the formula already lands
        // between min and max.
        if (bubbleWidth < minBubbleWidth) {
            bubbleWidth = minBubbleWidth;
        } else if (bubbleWidth > maxBubbleWidth) {
            bubbleWidth = maxBubbleWidth;
        }
        return bubbleWidth;
    }

    /**
     * 设置view宽高
     */
    protected void setLayoutParams(int width, int height, View... views) {
        // Each view must already have LayoutParams; the same object is changed and passed back,
        // and calling setLayoutParams makes the view lay out again.
        for (View view : views) {
            ViewGroup.LayoutParams maskParams = view.getLayoutParams();
            maskParams.width = width;
            maskParams.height = height;
            view.setLayoutParams(maskParams);
        }
    }

    /**
     * 长按监听事件
     */
    protected void setLongClickListener(final MsgListItem item) {
        // The long press is consumed only when an event listener exists at press time; the handler
        // captures this refresh's item.
        if (longClickView != null) {
            longClickView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (eventListener != null) {
                        // Passes the long-clickable view and the whole row view together.
                        eventListener.onViewHolderLongClick(longClickView, view, item);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 显示消息是否已读标签
     */
    protected void showReadReceipt(IMMessage msg) {
        // Only the read status shows the label; any other status hides it. Rows that never
        // assigned the label are skipped.
        if (alreadyReadText != null) {
            if (msg.getStatus() == MsgStatusEnum.read) {
                alreadyReadText.setVisibility(View.VISIBLE);
            } else {
                alreadyReadText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setHeadImageListener(onGetLocalHeadImageListener Listener) {
        // A null argument is ignored, so any earlier listener is kept.
        if (Listener != null){
        this.onGetLocalHeadImageListener = Listener;
        }
    }

    @Override
    public void setOnGetWowACIconListener(onGetWowACIconListener Listener) {
        // As above, null does not clear a listener already set.
        if (Listener != null){
            this.onGetWowACIconListener = Listener;
        }
    }
}
