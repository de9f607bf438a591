/*
 * Loads the ad list JSON on a background thread, from the network when asked. When the network is
 * not used or the response is unusable, it uses the copy last stored in preferences for that city.
 * The data is parsed into parallel public lists. loadAsync posts 1 on parse success or 2 on
 * failure to the owning banner's handler, which builds the view on its own thread. Each parse
 * rewrites the lists that AdBanner and the adapter read.
 */
package com.netease.ssapp.resource.adview;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据类. 负责读取, 缓存和解析广告数据
 * 
 */
public class AdData {
	/** 分别是: 数据主键、数据对应的URL、数据类型、对应图片的URL、文字、数据 */
	public ArrayList<String> ids = new ArrayList<String>();
	public ArrayList<String> urls = new ArrayList<String>();
	public ArrayList<String> types = new ArrayList<String>();
	public ArrayList<String> images = new ArrayList<String>();
	public ArrayList<String> titles = new ArrayList<String>();
	/**
	 * images, types, titles and items gain one entry per kept ad, so the same index refers to the
	 * same ad in each.
	 */
	public ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	// 相关的AdView组件
	private AdBanner owner;
	private String dataUrl;

	public AdData(AdBanner adView, String dataUrl) {
		this.owner = adView;
		this.dataUrl = dataUrl;
	}

	public void loadAsync(final String cityCode, final boolean useNet, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int what = loadData(cityCode, useNet, context);
				if (owner != null) {
					Message message = owner.handler.obtainMessage();
					message.what = what;
					owner.handler.sendMessage(message);
				}
			}
		}).start();
	}

	private int loadData(String cityCode, boolean useNet, Context context) {
		// When useNet is false this value stays empty, fails the validity check, and the cached
		// text is used.
		String responseText = "";

		if (useNet) {
			responseText = fetchJson();
		}

		// A usable response overwrites the cache for this city; otherwise the last cached response
		// is parsed in its place.
		if (isValidJson(responseText)) {
			PrefsUtil.putString("HomePageViewpagerData" + cityCode, responseText);
		} else {
			responseText = PrefsUtil.getString("HomePageViewpagerData" + cityCode);
		}

		// These codes match the handler's cases, where 1 builds the banner view.
		return parseResponse(responseText) ? 1 : 2;
	}

	private boolean parseResponse(String responseText) {
		return parseJson(responseText);
	}

	/**
	 * 获取广告Json
	 */
	private String fetchJson() {
		return  HttpUtil.get2(dataUrl);
	}

	/**
	 * 判断缓存里的Json是否合法
	 * 
	 * @param responseText
	 */
	private boolean isValidJson(String responseText) {
		if (responseText == null || responseText.equals("{}")
				|| responseText.contains("java") || responseText.equals("-1")
				|| responseText.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 解析广告Json，最多5条
	 * 
	 * @param responseText
	 */
	private boolean parseJson(String responseText) {
		boolean result = false;
		try {
			items.clear();
			types.clear();
			images.clear();
			titles.clear();

			// The text must be a JSON array; an object or malformed text throws here and the
			// method returns false.
			JSONArray list = new JSONArray(responseText);
			int total = list.length();

			// Only the first five entries are read, and only types 1 and 16 are kept, so fewer
			// than five ads may remain.
			for (int idx = 0; idx < total && idx < 5; ++idx) {
				JSONObject item = list.getJSONObject(idx);
				String type = item.optString("type");
				if (type.equals("1") || type.equals("16")) {
					String image = item.optString("image");
					types.add(type);
					images.add(image);

					// A kept entry without data, title or url throws, leaving the lists partly
					// filled and the result false.
					JSONObject data = item.getJSONObject("data");
					String title = data.getString("title");
					String url = data.getString("url");
					HashMap<String, String> itemData = new HashMap<String, String>();
					itemData.put("title", title);
					itemData.put("url", url);
					items.add(itemData);
					titles.add(title);
				}
			}
			result = true;
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
