/*
 * Abstract base for chat message rows. Subclasses supply a layout, a kind (TYPE_NORMAL,
 * TYPE_PROGRESS or TYPE_SYSTEM) and a view-type code, and initViews uses these to decide which
 * shared views it looks up. bindData stores the MsgListItem, then binds avatar, time, send status,
 * name, error click, long click and read status in that order; refresh repeats this for the stored
 * item. Click handlers read the listener fields when they fire, so listeners may be set after
 * binding. The one exception is the error click, which setActionListener re-wires. Static helpers
 * size images and bars as fractions of ScreenSize.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.resourcelib.Constant;

import ne.sh.chat.adapter.ViewHolder;
import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.db.CustomerDao;
import ne.sh.chat.model.MsgListItem;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.nim.util.TimeFormatter;

/**
 * 消息列表项view holder基类
 */
public abstract class BaseMessageViewHolder extends ViewHolder {
    /**
     * Kinds returned by getViewTypeKind: TYPE_PROGRESS makes initViews find the progress bar and
     * error icon, TYPE_SYSTEM skips avatar binding, and TYPE_NORMAL makes the error icon resend
     * instead of retrying a download.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_PROGRESS = 1;
    public static int TYPE_SYSTEM = 2;
    public static int MAX_TEXT_PX = 120;
    public static final int MAX_SIZE_PX = 500;

    /**
     * Row callbacks; each call site in this code checks actionListener for null first, so a holder
     * without one drops these events.
     */
    public interface ActionListener {
        boolean onContentLongClick(View contentView, View rootView, MsgListItem item);

        void onAttachmentClick(FairyMsgAttachment msgAttachment);

        void onResendClick(IMMessage message);

        void onDownloadRetry(IMMessage message);

        void onProgressStart();

        void onProgressEnd();
    }

    protected ActionListener actionListener;

    /**
     * Item from the last bindData; null before the first bind, which refresh and setActionListener
     * test.
     */
    protected MsgListItem messageItem;

    /**
     * Normal rows ask the listener to resend the message; progress and system rows ask it to retry
     * the download. Does nothing without an actionListener or an error icon, which is why
     * setActionListener calls it again.
     */
    protected void setErrorClick(final IMMessage message) {
        if (actionListener == null) {
            return;
        }

        if (getViewTypeKind() == TYPE_NORMAL) {
            if (errorView != null) {
                errorView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        actionListener.onResendClick(message);
                    }
                });
            }
        } else {
            if (errorView != null) {
                errorView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        actionListener.onDownloadRetry(message);
                    }
                });
            }
        }
    }

    public OnMessageClickListener getClickListener() {
        return clickListener;
    }

    public OnMessageClickListener2 getChatRoomListener() {
        return chatRoomListener;
    }
    public OnMessageFlushListener getLongClickListener() {
        return longClickListener;
    }

    public void setChatRoomListener(OnMessageClickListener2 listener) {
        this.chatRoomListener = listener;
    }

    public void setClickListener(OnMessageClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(OnMessageFlushListener listener) {
        this.longClickListener = listener;
    }

    /**
     * initViews finds timeView and pictureView for every row, progressBar and errorView only for
     * TYPE_PROGRESS, and nameView only for some codes. The others stay null unless a subclass
     * assigns them, so the status, read and long-click binders check them for null.
     */
    protected TextView timeView;
    protected TextView nameView;
    protected ImageView pictureView;
    protected View contentView;
    protected ImageView errorView;
    protected TextView subTextView;
    protected ProgressBar progressBar;
    protected View sendStatusView;
    protected TextView readStatusView;

    public OnMessageActionListener messageActionListener;
    public OnImageLoadListener imageLoadListener;
    public OnMessageClickListener2 chatRoomListener;
    public OnMessageClickListener clickListener;
    public OnMessageFlushListener longClickListener;

    /**
     * Re-runs setErrorClick for an already bound item, because the call made in bindData returns
     * early while no listener is set.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        if (messageItem != null && messageItem.getMessage() != null) {
            setErrorClick(messageItem.getMessage());
        }
    }

    protected abstract int getViewTypeKind();//返回TYPE_NORMAL、TYPE_PROGRESS或TYPE_SYSTEM
    protected abstract int getViewTypeCode();//返回对应的列表项类型值

    @Override
    public void initViews() {
        timeView = (TextView) rootView.findViewById(R.id.textViewTime);
        pictureView = (ImageView) rootView.findViewById(R.id.iv_pic);

        if (getViewTypeKind() == TYPE_PROGRESS) {
            progressBar = (ProgressBar) rootView.findViewById(R.id.status_progress_bar);
            errorView = (ImageView) rootView.findViewById(R.id.iv_error);
        }
        // Only these codes get nameView: incoming default text (2), images (5, 6, 12, 13) and
        // plain chat-room "wow" text (10, 11), as assigned by getViewHolderType.
        if (getViewTypeCode() == 2 || getViewTypeCode() == 13 || getViewTypeCode() == 12 || getViewTypeCode() == 5 || getViewTypeCode() == 6 || getViewTypeCode() == 10 || getViewTypeCode() == 11) {
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void bindData(Object data) {
        // Callers must pass a MsgListItem; anything else fails this cast.
        messageItem = (MsgListItem) data;
        if (getViewTypeKind() != TYPE_SYSTEM) {
            bindAvatar(messageItem);
        }
        showTime(messageItem);
        bindStatus(messageItem);
        bindName(messageItem);
        // Rebound on every bind so a recycled row's error icon acts on the current message.
        setErrorClick(messageItem.getMessage());
        bindLongClick(messageItem);
        setReadStatus(messageItem.getMessage());
    }

    public void refresh(){
        // Re-runs the full binding for the stored item, for instance after its status changes;
        // does nothing before the first bind.
        if(messageItem != null) bindData(messageItem);
    }

    protected void bindName(MsgListItem messageItem){
        // P2P hides the name. Incoming Team messages show the group name CustomerDao finds for the
        // sender's account, keeping the old text when it finds none, and WOW chat rooms let
        // messageActionListener fill the name. Other sessions leave nameView unchanged. The Team
        // and chat-room branches need nameView set, and the chat-room branch also needs
        // messageActionListener.
        if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.P2P)) {
            if (nameView != null)
                nameView.setVisibility(View.GONE);
        } else if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.Team) && messageItem.getMessage().getDirect() == MsgDirectionEnum.In) {
            nameView.setVisibility(View.VISIBLE);
            String fromAccount = messageItem.getMessage().getFromAccount();
            String name = CustomerDao.getInstance(appContext).getGroupNameByImId(fromAccount);
            if (name != null) {
                nameView.setText(name);
            }
        } else if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom) && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
            nameView.setVisibility(View.VISIBLE);
            messageActionListener.onNameBind(nameView, messageItem.getMessage());
        }
    }

    protected void showTime(MsgListItem messageItem) {
        // Hiding when the flag is off keeps a recycled row from showing an older timestamp.
        if (messageItem.needShowTime) {
            timeView.setVisibility(View.VISIBLE);
            String time = TimeFormatter.formatTime(messageItem.getMessage().getTime(), false);
            timeView.setText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    protected void bindAvatar(final MsgListItem item) {
        // Avatar filling is delegated: the size value from AvatarUtils, the avatar view and the
        // item go to onAvatarClick during binding, not on a tap.
        int checkOnUserListId = AvatarUtils.getAvatarSize(item.getMessage().getFromAccount());
        if(messageActionListener != null){
            messageActionListener.onAvatarClick(checkOnUserListId, pictureView,item);
        }
        // A tap on the avatar forwards the message to onMessageLongClick.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageActionListener != null) {
                    messageActionListener.onMessageLongClick(item.getMessage());
                }
            }
        });

        // A long press forwards it to onMessageResend and always consumes the event, even without
        // a listener.
        pictureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (messageActionListener != null) {
                    messageActionListener.onMessageResend(item.getMessage());
                }
                return true;
            }
        });
    }

    protected void bindStatus(MsgListItem messageItem) {
        MsgStatusEnum status = messageItem.getMessage().getStatus();

        // fail shows only the error icon, sending shows the progress bar and send-status view, and
        // every other status hides all three; the null checks let rows lacking these views share
        // the code.
        switch (status) {
            case fail:
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (sendStatusView != null) {
                    sendStatusView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
            case sending:
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (sendStatusView != null) {
                    sendStatusView.setVisibility(View.VISIBLE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            default:
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (sendStatusView != null) {
                    sendStatusView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
        }
    }

    // 下载附件
    protected void downloadAttachment(boolean thumb) {
        // Uses the bound item, so bindData must have run first.
        downloadAttachment(messageItem.getMessage(), thumb);
    }

    // 下载附件
    protected void downloadAttachment(IMMessage imMessage, boolean thumb) {
        NIMClient.getService(MsgService.class).downloadAttachment(imMessage, thumb);
    }

    // 下载附件
    protected void downloadChatRoomAttachment(boolean thumb) {
        // The bound message must be a ChatRoomMessage or the cast throws.
        downloadChatRoomAttachment((ChatRoomMessage) messageItem.getMessage(), thumb);
    }

    // 下载附件
    protected void downloadChatRoomAttachment(ChatRoomMessage imMessage, boolean thumb) {
        NIMClient.getService(ChatRoomService.class).downloadAttachment(imMessage, thumb);
    }

    // 获取图片缩放尺寸
    public static int getDefaultSize() {
        // Half the screen width; a width of 1080 gives 540.
        return getHalfWidth();
    }

    public static int getHalfWidth() {
        return (int) (0.5*ScreenSize.width);
    }

    public static int getQuarterWidth() {
        // 23.75% of the screen width; 1080 gives 256 after truncating 256.5.
        return (int) (.2375*ScreenSize.width);
    }

    public static int getMaxHeight() {
        // 60% of screen height, used as the bar maximum.
        return (int) (0.6*ScreenSize.height);
    }

    public static int getMinHeight() {
        // 18.75% of screen height, used as the bar minimum.
        return (int) (.1875*ScreenSize.height);
    }

    public static int getDefaultHeight() {
        return getHalfWidth();
    }

    public static int getHalfHeight() {
        return (int) (0.5*ScreenSize.height);
    }

    /**
     * Maps a duration to a bar length between getMinHeight and getMaxHeight along an arctangent
     * curve scaled by 2/PI, so growth slows as duration rises. With screen height 1000, min is 187
     * and max 600. Duration 10 with maxSeconds 60 gives atan(1) × 2/PI = 0.5, so 187 + 413 × 0.5
     * truncates to 393. Duration 60 gives 556, but 61 exceeds maxSeconds and jumps to 600; zero or
     * negative durations give 187.
     */
    public static int computeBarWidth(long durantion, int maxSeconds) {
        int maxWidthDip = getMaxHeight();
        int minWidthDip = getMinHeight();
        int barWidth = 0;
        if (durantion <= 0) {
            barWidth = minWidthDip;
        } else if (durantion > 0 && durantion <= maxSeconds) {
            // 0.6366... = 2 / PI
            barWidth = (int) ((maxWidthDip - minWidthDip) * 0.6366197723675814 * Math.atan(durantion / 10.00) + minWidthDip);
        } else {
            barWidth = maxWidthDip;
        }
        // Clamps keep the result inside [min, max] whatever the branch produced.
        if (barWidth < minWidthDip) {
            barWidth = minWidthDip;
        }
        if (barWidth > maxWidthDip) {
            barWidth = maxWidthDip;
        }

        return barWidth;
    }

    // 设置尺寸
    protected void setSize(int width, int height, View... views) {
        // Overwrites width and height on each view's existing layout params, so every view must
        // already have them.
        for (View view : views) {
            ViewGroup.LayoutParams maskParams = view.getLayoutParams();
            maskParams.width = width;
            maskParams.height = height;
            view.setLayoutParams(maskParams);
        }
    }

    protected void bindLongClick(final MsgListItem item) {
        if (contentView != null) {
            contentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long press only when an actionListener exists, whatever
                    // onContentLongClick returns.
                    boolean flag = false;
                    if (actionListener != null) {
                        actionListener.onContentLongClick(contentView, rootView, item);
                        flag = true;
                    }
                    return flag;
                }
            });
        }
    }

    // 消息是否已读
    protected void setReadStatus(IMMessage message) {
        // Shown only for MsgStatusEnum.read; rows without readStatusView skip this.
        if (readStatusView != null) {
            if (message.getStatus() == MsgStatusEnum.read) {
                readStatusView.setVisibility(View.VISIBLE);
            } else {
                readStatusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnBindListener(OnMessageActionListener listener){
        // A null listener is ignored and the previous one kept; setOnUnbindListener follows the
        // same rule.
        if(listener != null){
            this.messageActionListener = listener;
        }

    }

    @Override
    public void setOnUnbindListener(OnImageLoadListener listener){
        if(listener != null){
            this.imageLoadListener = listener;
        }

    }

}
