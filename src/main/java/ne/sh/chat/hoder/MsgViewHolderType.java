/*
 * Integer ids for the view-holder types, returned by each holder's getViewHolderType. Interface
 * fields are implicitly public static final. The unsupported types use negative ids, and the
 * chat-room types use 10 to 13.
 */
package ne.sh.chat.hoder;

public interface MsgViewHolderType {

    int NOTIFICATION = 0; // 通知

    public int SYSTEM_NOTIFICAION = 1;  //小梨系统消息

    int TEXT_LEFT = 2,//对方发出
            TEXT_RIGHT = 3; // 己方发出

    int SYS_LEFT = 4; // 暂定：系统消息界面

    int PICTURE_LEFT = 5,//对方发出
            PICTURE_RIGHT = 6; // 己方发出


    int UNSUPPORT_LEFT = -2,
            UNSUPPORT_RIGHT = -1;

    int CHATROOM_TEXT_LEFT = 10,
            CHATROOM_TEXT_RIGHT = 11; // 文本

    int CHATROOM_PICTURE_LEFT = 12,
            CHATROOM_PICTURE_RIGHT = 13;

}
