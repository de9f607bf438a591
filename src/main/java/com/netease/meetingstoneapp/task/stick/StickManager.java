/*
 * Sends stick and unstick requests for a target ID through a lazily created singleton. Each call
 * builds a GET URL from the character info base, the current character ID or 0 when that ID is
 * blank, the action path, the id and a signed query, then passes only the response code to the
 * callback.
 */
package com.netease.meetingstoneapp.task.stick;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.TextUtil;

/**
 *******************************************
 * 文件描述: 置顶功能
 *******************************************
 */
public class StickManager {

	private static volatile StickManager instance;

	private StickManager() {

	}

	/**
	 * Double-checked locking on the volatile field keeps to one instance even when threads race on
	 * first use.
	 */
	public static StickManager getInstance() {
		if (instance == null) {
			synchronized (StickManager.class) {
				if (instance == null) {
					instance = new StickManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 置顶功能
	 * @param id   目标ID
	 * @param callback 结果回调
	 */
	public void stick(final String id, final StickCallback callback) {
		String url = ServerUrls.characterInfoUrl + "/" + (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
				+ "/stick?id=" + id
				+ CryptoUtil.buildSignedQuery(false);
		// The callback must be non-null; it receives response.getCode() and nothing else, so
		// callers decide success from the code alone.
		NeHttp.getInstance().getRequest(url, new NeCallback() {

			@Override
			public void onResponse(Response response) {
				callback.onResult(response.getCode());
			}
		});
	}

	/**
	 * 取消置顶
	 * @param id 目标ID
	 * @param callback 结果回调
	 */
	public void unstick(final String id, final StickCallback callback) {
		String url = ServerUrls.characterInfoUrl + "/" + (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
				+ "/delstick?id=" + id
				+ CryptoUtil.buildSignedQuery(false);
		NeHttp.getInstance().getRequest(url, new NeCallback() {

			@Override
			public void onResponse(Response response) {
				callback.onResult(response.getCode());
			}
		});
	}
}
