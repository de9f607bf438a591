/*
 * Callback that receives a single int count through ongetMsg.
 */
package ne.sh.chat.recentcontact;

public interface OnGetRecentContactMessage {
    void ongetMsg(int count);

}
