/*
 * Reports a bare outcome to a caller: success or failure, carrying no data.
 */
package app.utils.callback;

/**
 * @describe 回调
 */

public interface Callback2 {
    void onSuccess();

    void onFailure();
}
