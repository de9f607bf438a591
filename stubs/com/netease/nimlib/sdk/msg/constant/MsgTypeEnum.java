/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.msg.constant;

/** Kind of a message. A value of 0 or more equals the position of its constant (callers index values() by it). */
public enum MsgTypeEnum {
    text(0, "文本"), image(1, "图片"), notification(2, "通知"), undef(-1, "未知"), custom(100, "自定义消息");

    private final int value;
    private final String sendMessageTip;

    MsgTypeEnum(int value, String sendMessageTip) {
        this.value = value;
        this.sendMessageTip = sendMessageTip;
    }

    /** Short name of the kind, shown in place of the content of a non-text message. */
    public String getSendMessageTip() {
        return sendMessageTip;
    }

    public int getValue() {
        return value;
    }
}
