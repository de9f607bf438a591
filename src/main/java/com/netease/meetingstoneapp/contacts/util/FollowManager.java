/*
 * Keeps the current character's follow state in two places, with methods around each. The add and
 * remove calls send GET requests carrying the query suffix from CryptoUtil.buildSignedQuery and
 * turn the server's code into a small int. On success they store the whole response in NeCache
 * under the current cid plus "follow" and raise the followed flag; the isFollowed and
 * isBitFollowed lookups and setFollowBit read or rewrite that cached JSON at characterSns[0].list.
 * Separately, CurrentSession.friendIdsByAccount maps each cid to its followed character ids:
 * refreshFollowList rebuilds it, and the onFollow and update methods patch single entries.
 */
package com.netease.meetingstoneapp.contacts.util;

import android.content.Context;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.contacts.bean.NeCache;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.ssapp.resource.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowManager
{

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a half-built
	 * instance.
	 */
	private static volatile FollowManager instance;
	private NeCache cache;

	/**
	 * Shared by every caller of the singleton: each add or delete call overwrites it and returns
	 * it.
	 */
	private int result;
	/**
	 * Becomes true after any successful add or delete call; only setFollowed clears it, so readers
	 * reset it themselves after acting on it.
	 */
	private boolean followed;

	private FollowManager(Context context)
	{
		cache = NeCache.get(context);
	}

	public static FollowManager getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (FollowManager.class)
			{
				if (instance == null)
				{
					// Keeps the application context rather than the caller's, because the
					// singleton outlives any one screen.
					instance = new FollowManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * @return 关注列表是否已更新
	 */
	public boolean getFollowed()
	{
		return followed;
	}

	public void setFollowed(boolean followed)
	{
		this.followed = followed;
	}

	/**
	 * 关注角色
	 * 
	 * @param id
	 * @return result
	 */
	public int addFollow(String id)
	{
		// A blank current cid becomes "0" in the path. The call blocks until HttpUtil.get2 returns
		// the body.
		String jsonStr = HttpUtil.get2(ServerUrls.wowappBaseUrl + "/api/character/"
				+ (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
				+ "/addfollow?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&id=" + id
				+ CryptoUtil.buildSignedQuery(false));
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				JSONObject resultJSON = new JSONObject(jsonStr);
				// Maps codes to results: 200 gives 1, 410 gives 2, 403 gives 3, any other code
				// gives 0. A blank body or unparsable JSON also gives 0.
				switch (resultJSON.getInt("code"))
				{
				case 200:
					// The response body becomes the cached follow list that the lookup methods
					// parse later. The key uses the raw cid, not the "0" substitute from the URL.
					putCache(CurrentSession.userInfo.getCurrentCid() + "follow", jsonStr);
					followed = true;
					result = 1;
					break;
				case 410:
					result = 2;
					break;
				case 403:
					result = 3;
					break;
				default:
					result = 0;
					break;
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				result = 0;
			}
		}
		else
		{
			result = 0;
		}
		return result;
	}

	/**
	 * 添加关注 for temp id
	 * 
	 * @param realm
	 * @param name
	 * @param playerId
	 * @return
	 */
	public int addFollowTemp(String realm, String name, String playerId)
	{
		try
		{
			// Realm and name are URL-encoded as UTF-8; playerId is appended as given.
			String jsonStr = HttpUtil.get2(ServerUrls.wowappBaseUrl + "/api/character/"
					+ (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
					+ "/addfollowtemp?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&realm="
					+ URLEncoder.encode(realm, "utf-8") + "&name=" + URLEncoder.encode(name, "utf-8") + "&player_id="
					+ playerId + CryptoUtil.buildSignedQuery(false));
			if (!TextUtil.isBlank(jsonStr))
			{
				try
				{
					JSONObject resultJSON = new JSONObject(jsonStr);
					// Unlike addFollow there is no 403 case here, so only 200 (giving 1) and 410
					// (giving 2) differ from 0.
					switch (resultJSON.getInt("code"))
					{
					case 200:
						result = 1;
						putCache(CurrentSession.userInfo.getCurrentCid() + "follow", jsonStr);
						followed = true;
						break;
					case 410:
						result = 2;
						break;
					default:
						result = 0;
						break;
					}
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
					result = 0;
				}
			}
			else
			{
				result = 0;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 取消关注角色
	 * 
	 * @param id
	 * @return result
	 */
	public int delFollow(String id)
	{
		String jsonStr = HttpUtil.get2(ServerUrls.wowappBaseUrl + "/api/character/"
				+ (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
				+ "/delfollow?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&id=" + id
				+ CryptoUtil.buildSignedQuery(false));
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				JSONObject resultJSON = new JSONObject(jsonStr);
				// Here 403 maps to 2, not 3 as in addFollow. A success sets followed to true just
				// as an add does, since the flag marks a changed list rather than a follow.
				switch (resultJSON.getInt("code"))
				{
				case 200:
					result = 1;
					putCache(CurrentSession.userInfo.getCurrentCid() + "follow", jsonStr);
					followed = true;
					break;
				case 403:
					result = 2;
					break;
				default:
					result = 0;
					break;
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				result = 0;
			}
		}
		else
		{
			result = 0;
		}
		return result;
	}

	/**
	 * 根据playerID检测是否被关注
	 * 
	 * @param playerId
	 * @return
	 */
	public boolean isFollowedByPlayerId(String playerId)
	{
		// Reads the response last stored by a successful add or delete call. A missing or blank
		// entry yields false.
		String jsonStr = cache.getAsString(CurrentSession.userInfo.getCurrentCid() + "follow");
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				// The path is characterSns[0].list[i].character.playerId. A missing key throws
				// JSONException, which is logged and treated as not followed.
				JSONArray charactersArray = new JSONObject(jsonStr).getJSONArray("characterSns").getJSONObject(0)
						.getJSONArray("list");
				for (int i = 0, len = charactersArray.length(); i < len; i++)
				{
					if (playerId.equals(charactersArray.getJSONObject(i).getJSONObject("character").getString("playerId")))
					{
						return true;
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 根据playerID检测是否被bit关注
	 * 
	 * @param playerId
	 * @return
	 */
	public boolean isBitFollowedByPlayerId(String playerId)
	{
		String jsonStr = cache.getAsString(CurrentSession.userInfo.getCurrentCid() + "follow");
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				JSONArray charactersArray = new JSONObject(jsonStr).getJSONArray("characterSns").getJSONObject(0)
						.getJSONArray("list");
				for (int i = 0, len = charactersArray.length(); i < len; i++)
				{
					// A match also needs that list entry's own "bit" field, not the character's,
					// to equal 1.
					if (playerId.equals(charactersArray.getJSONObject(i).getJSONObject("character").getString("playerId"))
							&& charactersArray.getJSONObject(i).getInt("bit") == 1)
					{
						return true;
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 根据角色id检测是否被关注
	 * 
	 * @param characterId
	 * @return
	 */
	public boolean isFollowedById(int characterId)
	{
		String jsonStr = cache.getAsString(CurrentSession.userInfo.getCurrentCid() + "follow");
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				JSONArray charactersArray = new JSONObject(jsonStr).getJSONArray("characterSns").getJSONObject(0)
						.getJSONArray("list");
				for (int i = 0, len = charactersArray.length(); i < len; i++)
				{
					// Compares as strings, so characterId 42 matches an "id" of "42".
					if (charactersArray.getJSONObject(i).getJSONObject("character").getString("id")
							.equals(String.valueOf(characterId)))
					{
						return true;
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 根据角色id检测是否bit被关注
	 * 
	 * @param characterId
	 * @return
	 */
	public boolean isBitFollowedById(int characterId)
	{
		String jsonStr = cache.getAsString(CurrentSession.userInfo.getCurrentCid() + "follow");
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				JSONArray charactersArray = new JSONObject(jsonStr).getJSONArray("characterSns").getJSONObject(0)
						.getJSONArray("list");
				for (int i = 0, len = charactersArray.length(); i < len; i++)
				{
					if (charactersArray.getJSONObject(i).getJSONObject("character").getString("id")
							.equals(String.valueOf(characterId))
							&& charactersArray.getJSONObject(i).getInt("bit") == 1)
					{
						return true;
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		return false;
	}

	public void setFollowBit(int uid, int bit)
	{
		String jsonStr = cache.getAsString(CurrentSession.userInfo.getCurrentCid() + "follow");
		if (!TextUtil.isBlank(jsonStr))
		{
			try
			{
				JSONObject root = new JSONObject(jsonStr);
				JSONArray charactersArray = root.getJSONArray("characterSns").getJSONObject(0)
						.getJSONArray("list");
				for (int j = 0, len = charactersArray.length(); j < len; j++)
				{
					JSONObject jsonObject = charactersArray.getJSONObject(j).getJSONObject("character");
					// Matches the character's "uid" as a string. Only the first match is changed,
					// and the cache is rewritten only when one is found.
					if (jsonObject.getString("uid").equals(String.valueOf(uid)))
					{
						// The bit goes on the list entry beside "character", which is where
						// isBitFollowed reads it.
						charactersArray.getJSONObject(j).put("bit", bit);
						putCache(CurrentSession.userInfo.getCurrentCid() + "follow", root.toString());
						break;
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 存储cache
	 * 
	 * @param key
	 * @param value
	 */
	public void putCache(String key, String value)
	{
		// Blank keys are skipped silently. putCacheJson below makes no such check.
		if (!TextUtil.isBlank(key))
		{
			cache.put(key, value);
		}
	}

	/**
	 * 获取cache
	 * 
	 * @param key
	 * @return
	 */
	public String getCache(String key)
	{
		return cache.getAsString(key);

	}

	/**
	 * 存储cache
	 * 
	 * @param key
	 * @param value
	 */
	public void putCacheJson(String key, JSONObject value)
	{
		cache.put(key, value);
	}

	/**
	 * 获取cache
	 * 
	 * @param key
	 * @return
	 */
	public JSONObject getCacheJson(String key)
	{
		return cache.getAsJSONObject(key);

	}

	// 返回"cidList" : [{"cid" : "", list:[]}, {"cid" : "",
	// list:[]},...]
	public String fetchFollowList(String originCid, String sessionid)
	{
		String url = ServerUrls.wowappBaseUrl + "/api/user/" + originCid + "/follow/list";
		// The nonce is random in 0 to 99999, since the remainder of nextInt by 100000 lies
		// strictly between -100000 and 100000 before abs. The raw response is returned unparsed.
		String result = HttpUtil.getStringWithCookie(url + "?timestamp=" + DateUtil.getNowMillis() + "&nonce="
				+ Math.abs(new Random().nextInt() % 100000) + "&field=bitfollow&sessionid=" + sessionid,
				ServerUrls.wowappBaseUrl, true);

		return result;
	}

	public void parseFollowCids(String result)
	{
		// A null response leaves the map untouched. Any other response clears it first, so
		// malformed JSON leaves it empty.
		if (result != null)
		{
			// 结果解析
			CurrentSession.friendIdsByAccount.clear();
			try
			{
				JSONObject object = new JSONObject(result);
				JSONArray cidList = object.optJSONArray("cidList");
				if (cidList != null)
				{
					for (int i = 0; i < cidList.length(); i++)
					{
						JSONObject cidObi = cidList.optJSONObject(i);
						String cid = cidObi.optString("cid");
						JSONArray list = cidObi.optJSONArray("list");
						ArrayList<String> newList = new ArrayList<String>();
						// optString turns numeric ids into strings. A cid that appears twice keeps
						// only its last list.
						for (int j = 0; j < list.length(); j++)
						{
							String id = list.optString(j);
							newList.add(id);
						}
						CurrentSession.friendIdsByAccount.put(cid, newList);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void refreshFollowList(String originCid, String sessionid)
	{
		// Blocks on the network fetch, then replaces CurrentSession.friendIdsByAccount from the
		// result.
		parseFollowCids(fetchFollowList(originCid, sessionid));
	}

	public void onFollowAdded(String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);
			String cid = object.optString("cid");
			JSONObject ext = object.optJSONObject("ext");
			String bit = ext.optString("bit");
			JSONObject characterJsonOBJ = ext.optJSONObject("character");
			String id = characterJsonOBJ.optString("id");
			// An id is appended only when the cid already has a list and ext.bit is "1". Any
			// exception, including from a missing ext or character object, is swallowed and
			// nothing changes.
			if (cid != null && id != null)
			{
				if (CurrentSession.friendIdsByAccount.containsKey(cid))
				{
					if (bit.equals("1"))
					{
						// The list is changed in place; the remove and put then store that same
						// list again under the same cid.
						ArrayList<String> list = CurrentSession.friendIdsByAccount.get(cid);
						list.add(id);
						CurrentSession.friendIdsByAccount.remove(cid);
						CurrentSession.friendIdsByAccount.put(cid, list);
					}
				}
			}
		}
		catch (Exception e)
		{
		}

	}

	public String getCharacterName(final String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);
			JSONObject ext = object.optJSONObject("ext");
			// Returns "" when the character has no name and null when the JSON cannot be parsed.
			// Only JSONException is caught.
			JSONObject characterJsonOBJ = ext.optJSONObject("character");
			String name = characterJsonOBJ.optString("name");
			return name;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void onFollowRemoved(String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);
			String cid = object.optString("cid");
			JSONObject ext = object.optJSONObject("ext");
			JSONObject characterJsonOBJ = ext.optJSONObject("character");
			String id = characterJsonOBJ.optString("id");
			// If the cid has no list, get returns null and the exception is swallowed, so nothing
			// changes. Only the first equal id is removed.
			ArrayList<String> list = CurrentSession.friendIdsByAccount.get(cid);
			if (list.contains(id))
			{
				list.remove(id);
				CurrentSession.friendIdsByAccount.remove(cid);
				CurrentSession.friendIdsByAccount.put(cid, list);
			}
		}
		catch (Exception e)
		{
		}

	}

	public void updateCurrentFollowList(final String result)
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			JSONObject display = new JSONObject(result);
			// Collects the ids of list entries whose "bit" reads "1"; optString turns a numeric 1
			// into "1" as well.
			JSONObject friends = display.optJSONArray("characterSns").optJSONObject(0);
			JSONArray array = friends.optJSONArray("list");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonobj = array.optJSONObject(i);
				String bit = jsonobj.optString("bit");
				if (bit.equals("1"))
				{
					JSONObject characterJsonOBJ = jsonobj.optJSONObject("character");
					list.add(characterJsonOBJ.optString("id"));
				}
			}
			// Replaces the current cid's whole list. A JSONException leaves the map as it was.
			CurrentSession.friendIdsByAccount.remove(CurrentSession.userInfo.getCurrentCid());
			CurrentSession.friendIdsByAccount.put(CurrentSession.userInfo.getCurrentCid(), list);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
