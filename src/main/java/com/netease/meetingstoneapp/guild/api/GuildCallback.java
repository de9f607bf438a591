/*
 * Receives the result code and raw response text of a GuildApi request.
 */
package com.netease.meetingstoneapp.guild.api;

public interface GuildCallback {
	void onResult(int code, String data);
}
