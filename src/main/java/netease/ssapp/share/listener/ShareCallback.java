package netease.ssapp.share.listener;

/**
 * Told which share target the user tapped in the share grid (ShareItemClickListener), before the
 * share runs. Every method does nothing unless overridden.
 */
public interface ShareCallback {
    default void onWechat() {
    }

    default void onWechatCircle() {
    }

    default void onYixin() {
    }

    default void onYixinCircle() {
    }

    default void onSinaWeibo() {
    }

    default void onSaveImage() {
    }

    default void onEmail() {
    }

    default void onQq() {
    }

    default void onQzone() {
    }

    default void onSms() {
    }

    default void onTieba() {
    }

    default void onNga() {
    }

    default void onSaveLocal() {
    }

    default void onCopyLink() {
    }
}
