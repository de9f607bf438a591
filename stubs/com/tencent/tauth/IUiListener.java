/* Stand-in for the QQ share SDK (com.tencent.tauth / com.tencent.connect), written from the callers in this tree. */
package com.tencent.tauth;

/** Answer of a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
