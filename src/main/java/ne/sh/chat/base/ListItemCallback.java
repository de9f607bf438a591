/*
 * Callback that receives the MsgListItem chosen from a message list.
 */
package ne.sh.chat.base;

import ne.sh.chat.model.MsgListItem;

public interface ListItemCallback {
    void onItemSelected(MsgListItem item);
}
