/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Turns the stored text of a custom attachment back into an attachment (registered by the app). */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
