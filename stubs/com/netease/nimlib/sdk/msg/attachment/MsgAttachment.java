/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Attachment of a message; toJson gives the text that is stored and sent. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
