/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.friend;

import java.util.List;

/** Friends and the block list. */
public interface FriendService {
    List<String> getBlackList();

    boolean isInBlackList(String account);
}
