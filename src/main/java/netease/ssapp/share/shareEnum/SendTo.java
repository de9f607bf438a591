package netease.ssapp.share.shareEnum;

/**
 * Where a share goes: a chat with a friend, or the friends' circle (timeline).
 */
public enum SendTo {
    FRIEND,
    CIRCLE
}
