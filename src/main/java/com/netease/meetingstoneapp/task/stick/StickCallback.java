package com.netease.meetingstoneapp.task.stick;

/**
 *******************************************
 * 文件描述: 置顶回调
 *******************************************
 */
public interface StickCallback {
	/**
	 * 置顶回调
	 * @param result 结果
	 */
	void onResult(int result);
}
