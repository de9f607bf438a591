/*
 * Callbacks for the two buttons of the character-not-found dialog shown by showDeleteAlert.
 */
package com.netease.meetingstoneapp.user.userInterface;

public interface OnClick603Listener {
	void onConfirmListener();// 确定(删除角色、或者去选角色)

	void onCancleListener();// 取消(跳二唯)
}
