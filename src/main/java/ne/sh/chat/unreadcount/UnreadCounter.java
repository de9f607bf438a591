package ne.sh.chat.unreadcount;

/**
 * Unread counts of the three letter sessions of the app-message list: verification requests
 * ("hoself2"), message-board notices ("hoself1") and system letters ("hoself3"). Process-wide.
 */
public class UnreadCounter {
    private static UnreadCounter instance;

    private int verificationUnread;
    private int msgBoardUnread;
    private int sysLetterUnread;

    public static synchronized UnreadCounter getInstance() {
        if (instance == null) {
            instance = new UnreadCounter();
        }
        return instance;
    }

    public int getVerificationUnread() {
        return verificationUnread;
    }

    public void setVerificationUnread(int count) {
        verificationUnread = count;
    }

    public void incrementVerificationUnread() {
        verificationUnread++;
    }

    public int getMsgBoardUnread() {
        return msgBoardUnread;
    }

    public void setMsgBoardUnread(int count) {
        msgBoardUnread = count;
    }

    public void incrementMsgBoardUnread() {
        msgBoardUnread++;
    }

    public int getSysLetterUnread() {
        return sysLetterUnread;
    }

    public void incrementSysLetterUnread() {
        sysLetterUnread++;
    }
}
