/*
 * Callback for bind and unbind outcomes, giving a result code and a uid that is otherwise 0.
 */
package com.netease.meetingstoneapp.nga.binding;

public interface BindResultListener {
    /**
     * 绑定结果监听
     */
    void onResult(int result, int uid);
}
