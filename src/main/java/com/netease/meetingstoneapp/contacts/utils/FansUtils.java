/*
 * Keeps one shared helper that calls the follow endpoints and caches their replies. The follow and
 * unfollow calls send a GET request. On code 200 they store the whole reply under the current cid
 * plus "follow" and raise a change flag. isFollow, isDoubleFollow and changeFans then read or
 * rewrite that same cached reply, so they only find data after such a reply has been stored. A
 * second record lives in MeetingStoneConstants.simpleFollowMap, which maps each cid to a list of
 * ids. It is filled from the list endpoint or from a full follow reply, and it is patched from
 * single JSON entries by the add and remove methods.
 */
package com.netease.meetingstoneapp.contacts.utils;

import android.content.Context;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.contacts.bean.NeCache;
import com.netease.ssapp.resource.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansUtils {
    
    /**
     * Holds the result of the last follow request and is shared across calls that each return it:
     * 1 for success, 2 for a 410 reply (add calls only), and 0 for anything else.
     */
    private int code;
    private volatile static FansUtils mFansUtils;
    private NeCache cache;
    /**
     * Raised after any successful follow change; it is cleared only through setChangeFollowList.
     */
    private boolean isChangeFollow;
    private FansUtils(final Context context) {
        this.cache = NeCache.get(context);
    }
    
    /**
     * Double-checked locking on a volatile field creates the instance once. It is built from the
     * application context, so the context passed by the first caller is not kept.
     */
    public static FansUtils getInstance(final Context context) {
        if (mFansUtils == null) {
            synchronized (FansUtils.class) {
                if (mFansUtils == null) {
                    mFansUtils = new FansUtils(
                            context.getApplicationContext());
                }
            }
        }
        
        return mFansUtils;
    }
    
    public boolean isChangeFollowList(){
        return isChangeFollow;
    }
    
    public void setChangeFollowList(boolean isChangeFollowList){
        isChangeFollow = isChangeFollowList;
    }
    
    /**
     * 调用关注接口
     */
    public int addFollow(String user_id){
        // An empty cid is sent as 0; user_id goes into the query without URL encoding.
        String url=AppConstants.projectBaseUrl+"/api/character/"+ ((TextUtil.isEmpty(MeetingStoneConstants.userInfo.getCurrentCid())) ? "0" : MeetingStoneConstants.userInfo.getCurrentCid()) +"/addfollow?timestamp="+Util_GetSysTime.getSysTimeLong()+"&"+"nonce=NONCE_PLACEHOLDER&id="+user_id+"&sign=SIGN_PLACEHOLDER&sessionid="+MeetingStoneConstants.userInfo.getSessionid();
        String rlt=HttpUtil.get2(url);
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                // Returns 1 on 200, 2 on 410, and 0 on any other code, an empty reply or a reply
                // that is not valid JSON.
                int rescode=obj_rlt.getInt("code");
                if(rescode == 200){
                    // This stored reply is what isFollow, isDoubleFollow and changeFans later
                    // parse as characterSns[0].list.
                    putCacheValue(MeetingStoneConstants.userInfo.getCurrentCid()+"follow", rlt);
                    isChangeFollow = true;
                    code = 1;
                } else if(rescode == 410){
                    code = 2;
                } else {
                code = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                code = 0;
            }
        }else{
            code=0;
        }
        return code;
    }
    
    /**
     * 调用关注接口
     */
    public int addFollowTemp(String realm,String name,String player_id){
        try {
            // realm and name are URL-encoded as UTF-8, so spaces and non-ASCII characters survive
            // the query; player_id is appended as is.
            String url = AppConstants.projectBaseUrl + "/api/character/"
                    + ((TextUtil.isEmpty(MeetingStoneConstants.userInfo.getCurrentCid())) ? "0" : MeetingStoneConstants.userInfo.getCurrentCid()) + "/addfollowtemp?timestamp="
                    + Util_GetSysTime.getSysTimeLong() + "&nonce=NONCE_PLACEHOLDER&realm="
                    + URLEncoder.encode(realm, "utf-8") + "&name=" + URLEncoder.encode(name, "utf-8") + "&player_id="
                    + player_id + "&sign=SIGN_PLACEHOLDER&sessionid="
                    + MeetingStoneConstants.userInfo.getSessionid();
            String rlt = HttpUtil.get2(url);
            if (!TextUtil.isEmpty(rlt)) {
                try {
                    JSONObject obj_rlt = new JSONObject(rlt);
                    int rescode = obj_rlt.getInt("code");
                    
                    // Uses the same mapping as addFollow: 200 gives 1 and updates the cache, 410
                    // gives 2, and anything else gives 0.
                    if (rescode == 200) {
                        code = 1;
                        putCacheValue(MeetingStoneConstants.userInfo.getCurrentCid() + "follow", rlt);
                        isChangeFollow = true;
                    } else if(rescode == 410){
                        code = 2;
                    } else {
                        code = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = 0;
                }
            } else {
                code = 0;
            }
            
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, no request is made and the method returns whatever code the
            // previous call left.
            e.printStackTrace();
        }
        return code;
    }
    
    /**
     * 调用取消关注接口
     */
    public int cancleFollow(String user_id){
        String url=AppConstants.projectBaseUrl+"/api/character/"+ ((TextUtil.isEmpty(MeetingStoneConstants.userInfo.getCurrentCid())) ? "0" : MeetingStoneConstants.userInfo.getCurrentCid()) +"/delfollow?timestamp="+Util_GetSysTime.getSysTimeLong()+"&"+"nonce=NONCE_PLACEHOLDER&id="+user_id+"&sign=SIGN_PLACEHOLDER&sessionid="+MeetingStoneConstants.userInfo.getSessionid();
        String rlt=HttpUtil.get2(url);
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                int rescode=obj_rlt.getInt("code");
                // Unlike the add calls, a 410 reply is not singled out here; it returns 0 like any
                // other failure.
                if(rescode == 200){
                    code=1;
                    putCacheValue(MeetingStoneConstants.userInfo.getCurrentCid()+"follow", rlt);
                    isChangeFollow = true;
                }else{
                    code=0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                code=0;
            }
        }else{
            code=0;
        }
        return code;
    }
    
    /**
     * Scans the cached follow reply for an entry whose character.playerId equals the argument. An
     * empty cache, or a reply without characterSns[0].list, returns false. playerId must not be
     * null.
     */
    public boolean isFollow(String playerId){
        String rlt=cache.getAsString(MeetingStoneConstants.userInfo.getCurrentCid()+"follow");
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                JSONArray array=obj_rlt.getJSONArray("characterSns").getJSONObject(0).getJSONArray("list");
                int l=array.length();
                for (int i = 0; i < l; i++) {
                    if(playerId.equals(array.getJSONObject(i).getJSONObject("character").getString("playerId"))){
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    public boolean isDoubleFollow(String playerId){
        String rlt=cache.getAsString(MeetingStoneConstants.userInfo.getCurrentCid()+"follow");
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                JSONArray array=obj_rlt.getJSONArray("characterSns").getJSONObject(0).getJSONArray("list");
                int l=array.length();
                for (int i = 0; i < l; i++) {
                    // A double follow also needs bit to be 1 on the same entry.
                    if(playerId.equals(array.getJSONObject(i).getJSONObject("character").getString("playerId")) && array.getJSONObject(i).getInt("bit") == 1){
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Matches on character.id rather than playerId. A uid of 42 matches an id of 42 or "42",
     * because getString gives the text form.
     */
    public boolean isFollow(int uid){
        String rlt=cache.getAsString(MeetingStoneConstants.userInfo.getCurrentCid()+"follow");
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                JSONArray array=obj_rlt.getJSONArray("characterSns").getJSONObject(0).getJSONArray("list");
                int l=array.length();
                for (int i = 0; i < l; i++) {
                    if(array.getJSONObject(i).getJSONObject("character").getString("id").equals(String.valueOf(uid))){
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    
    
    public boolean isDoubleFollow(int uid){
        String rlt=cache.getAsString(MeetingStoneConstants.userInfo.getCurrentCid()+"follow");
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                JSONArray array=obj_rlt.getJSONArray("characterSns").getJSONObject(0).getJSONArray("list");
                int l=array.length();
                for (int i = 0; i < l; i++) {
                    if(array.getJSONObject(i).getJSONObject("character").getString("id").equals(String.valueOf(uid))&& array.getJSONObject(i).getInt("bit") == 1){
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Sets bit on the first entry whose character.uid (not id) equals uid, then writes the whole
     * reply back to the cache. With no match or an empty cache, nothing changes.
     */
    public void changeFans(int uid, int bit){
        String rlt=cache.getAsString(MeetingStoneConstants.userInfo.getCurrentCid()+"follow");
        if(!TextUtil.isEmpty(rlt)){
            try {
                JSONObject obj_rlt=new JSONObject(rlt);
                JSONArray array=obj_rlt.getJSONArray("characterSns").getJSONObject(0).getJSONArray("list");
                int l=array.length();
                for (int i = 0; i < l; i++) {
                    JSONObject obj_uid = array.getJSONObject(i).getJSONObject("character");
                    if(obj_uid.getString("uid").equals(String.valueOf(uid))){
                        array.getJSONObject(i).put("bit", bit);
                        putCacheValue(MeetingStoneConstants.userInfo.getCurrentCid()+"follow", obj_rlt.toString());
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Keys that TextUtil.isEmpty rejects are not stored.
     */
    public void putCacheValue(String key,String value){
        if(!TextUtil.isEmpty(key)){
            cache.put(key, value);
        }
    }
    
    public String getCacheValue(String key){
        return cache.getAsString(key);
    }
    
    public void putCacheObjectValue(String key,JSONObject jsonObject){
        cache.put(key, jsonObject);
    }
    
    public JSONObject getCacheObjectValue(String key){
        return cache.getAsJSONObject(key);
    }
    
    public String getSimpleFansList(String uid, String sessionid) {
        String halfUrl = AppConstants.projectBaseUrl + "/api/user/" + uid
                + "/follow/list";
        long timestamp = Util_GetSysTime.getSysTimeLong();
        // nextInt() % 100000 lies in -99999..99999, so the absolute value gives 0..99999; for
        // example, -1234567 gives -34567 and then 34567.
        int nonce = Math.abs(new Random().nextInt() % 100000);
        String url = halfUrl + "?timestamp=" + timestamp + "&nonce=" + nonce
                + "&field=bitfollow&sessionid="
                + sessionid;
        
        // Returns the raw reply text, which initSimpleFansList(uid, sessionid) passes straight to
        // the parser.
        String rlt = HttpUtil.getStringWithCookie(url,
                AppConstants.projectBaseUrl, true);
        
        return rlt;
    }
    
    /**
     * A null reply leaves the map untouched. Otherwise the map is cleared first, so a reply that
     * fails to parse leaves it empty or holding only the entries read before the error. Each
     * cidList item {cid, list} becomes cid → its list of ids.
     */
    public void initSimpleFansList(String rlt){
        if(rlt != null){
            MeetingStoneConstants.simpleFollowMap.clear();
            try {
                JSONObject jsonObject = new JSONObject(rlt);
                JSONArray jsonArray = jsonObject.optJSONArray("cidList");
                if(jsonArray != null){
                    for (int i = 0;i < jsonArray.length();i++) {
                        JSONObject subJsonobj =  jsonArray.optJSONObject(i);
                        String cid = subJsonobj.optString("cid");
                        JSONArray subJsonArray = subJsonobj.optJSONArray("list");
                        ArrayList<String> cidlist = new ArrayList<String>();
                        for(int j = 0;j < subJsonArray.length();j++){
                            String fid = subJsonArray.optString(j);
                            cidlist.add(fid);
                        }
                        MeetingStoneConstants.simpleFollowMap.put(cid, cidlist);
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        
    }
    
    
    /**
     * Fetches and then parses, in that order, on the calling thread.
     */
    public void initSimpleFansList(String uid, String sessionid){
        String fansListString = this.getSimpleFansList(uid, sessionid);
        this.initSimpleFansList(fansListString);
    }

    /**
     * Appends ext.character.id to the list stored under cid, but only when that cid is already in
     * the map and ext.bit is "1". A repeated entry appends the id again. Any exception, such as
     * one from malformed JSON, is swallowed and leaves the map as it was.
     */
    public void addANewFansFromSimpleList(String newFansString) {
        try {
            JSONObject jsonObject = new JSONObject(newFansString);
            String cid = jsonObject.optString("cid");
            JSONObject jsonObject1 = jsonObject.optJSONObject("ext");
            String bit = jsonObject1.optString("bit");
            String id = jsonObject1.optJSONObject("character").optString("id");
            if (cid != null && id != null) {
                if (MeetingStoneConstants.simpleFollowMap.containsKey(cid)
                        && bit.equals("1")) {
                    ArrayList<String> arrayList = MeetingStoneConstants.simpleFollowMap
                            .get(cid);
                    arrayList.add(id);
                    MeetingStoneConstants.simpleFollowMap.remove(cid);
                    MeetingStoneConstants.simpleFollowMap.put(cid, arrayList);
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Reads ext.character.name. Invalid JSON yields null, and a character without a name yields an
     * empty string.
     */
    public String getNewFansName(String newFansString){
        String fansName = null;
        try {
            JSONObject jsonObject = new JSONObject(newFansString);
            JSONObject jsonObject1 = jsonObject.optJSONObject("ext");
            fansName = jsonObject1.optJSONObject("character").optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return fansName;
    }

    /**
     * Drops the first occurrence of ext.character.id from the list under cid. An unknown cid makes
     * get return null; the resulting exception is swallowed, so the map stays unchanged.
     */
    public void removeAFansFromSimpleList(String removeFansString) {
        try {
            JSONObject jsonObject = new JSONObject(removeFansString);
            String cid = jsonObject.optString("cid");
            String id = jsonObject.optJSONObject("ext").optJSONObject("character").optString("id");
            ArrayList<String> cidList = MeetingStoneConstants.simpleFollowMap.get(cid);
            if (cidList.contains(id)) {
                cidList.remove(id);
                MeetingStoneConstants.simpleFollowMap.remove(cid);
                MeetingStoneConstants.simpleFollowMap.put(cid, cidList);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Rebuilds the current cid's entry from a full follow reply, keeping only the ids of entries
     * whose bit is "1"; optString turns a numeric 1 into "1". The map is written only after the
     * whole list is read, so invalid JSON leaves the old entry in place.
     */
    public void initFansList(String rlt){
        ArrayList<String> followList = new ArrayList<String>();
        try {
            JSONObject obj_rlt=new JSONObject(rlt);
            JSONArray jsonArray_list=obj_rlt.optJSONArray("characterSns").optJSONObject(0).optJSONArray("list");
            for(int i = 0;i < jsonArray_list.length();i++){
                JSONObject jsonObject_character = jsonArray_list.optJSONObject(i);
                if(jsonObject_character.optString("bit").equals("1")){
                    String id = jsonObject_character.optJSONObject("character").optString("id");
                    followList.add(id);
                }
            }
            MeetingStoneConstants.simpleFollowMap.remove(MeetingStoneConstants.userInfo.getCurrentCid());
            MeetingStoneConstants.simpleFollowMap.put(MeetingStoneConstants.userInfo.getCurrentCid(), followList);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
