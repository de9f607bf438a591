/*
 * Callback that receives a request's result code and raw response body.
 */
package com.netease.meetingstoneapp.guild.utils;

public interface RequestListener {
	void onRequest(int code, String content);
}
