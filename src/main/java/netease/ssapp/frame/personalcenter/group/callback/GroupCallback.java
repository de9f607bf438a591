/*
 * Callback contract reporting whether a group operation succeeded or failed with an error message.
 */
package netease.ssapp.frame.personalcenter.group.callback;

/**
 * 操作结果回调
 *
 */
public interface GroupCallback {
    void onSuccess();

    void onFailure(String error);
}
