/*
 * Holds one character's entry built from a JSON object: an ability map, appraisal, item level, a
 * nested ranking block, identity fields, rank and output values. A selection flag sits beside the
 * parsed data. The ability map takes a fixed set of keys from the nested "ability" object and
 * strips everything from the first "%" onward, so the stored values are bare numbers as text.
 * Missing keys become "" or 0, apart from showData, which defaults to 1.
 */
package com.netease.meetingstoneapp.bigsercet.bean;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class DungeonCharacter implements Serializable {

    /**
     * Empty when the JSON has no "ability" object; otherwise it holds exactly one entry for each
     * key in mKeys.
     */
    private HashMap<String, String> mAbilitys = new HashMap<String, String>();
    /**
     * Fixed list of keys the constructor looks up in "ability"; keys outside it are never read.
     */
    private String[] mKeys = new String[]{
            "d", "t", "s", "a", "h",
    };
    private String mAppraise;
    private String mItemLevel;
    /**
     * Defaults to 1 from the JSON constructor, but 0 from the no-arg constructor.
     */
    private int showData;
    private String mTop;
    private String mZone;
    private String mZoneName;
    private String mCid;
    private String mName;
    private String mOut;
    private String mOutPercent;
    private String mRelam;
    private String mPlayerId;
    private String mRank;
    private int mRankStyle;
    private int mRoleClass;
    private String mRoleType;
    private String mThumbnail;
    private String mBarPercent;
    
    /**
     * Not read from JSON; false until setSelect is called.
     */
    private boolean isSelect;

    public DungeonCharacter() {

    }

    public DungeonCharacter(JSONObject o) {
        if (o != null) {
            JSONObject jsonObject = o.optJSONObject("ability");
            if (jsonObject != null) {
                // The loop reads every key in mKeys, whatever the number of entries in "ability".
                // Keys missing from "ability" are stored as "".
                int ablityLen = mKeys.length;
                for (int i = 0; i < ablityLen; i++) {
                    String string = jsonObject.optString(mKeys[i]);
                    // Drops the first "%" and everything after it: "85.3%" is stored as "85.3",
                    // and "12%x" as "12"; values without "%" are kept as they are.
                    if (string.contains("%")) {
                        mAbilitys.put(mKeys[i], string.substring(0, string.indexOf("%")));
                    } else {
                        mAbilitys.put(mKeys[i], string);
                    }
                }
            }
            mAppraise = o.optString("appraise");
            mItemLevel = o.optString("itemLevel");
            // A missing or non-numeric "showData" gives 1 here, not 0.
            showData = o.optInt("showData", 1);
            // These three fields come from the nested "top" object; when it is absent or not an
            // object they stay null, unlike the other strings, which become "".
            JSONObject toptopObj = o.optJSONObject("top");
            if (toptopObj != null) {
                mTop = toptopObj.optString("top");
                mZone = toptopObj.optString("zone");
                mZoneName = toptopObj.optString("zoneName");
            }
            mCid = o.optString("cid");
            mName = o.optString("name");
            mOut = o.optString("out");
            mOutPercent = o.optString("outPercent");
            mRelam = o.optString("realm");
            mPlayerId = o.optString("playerId");
            mRank = o.optString("rank");
            // Missing or non-numeric values give 0 for both int fields.
            mRankStyle = o.optInt("rankStyle");
            mRoleClass = o.optInt("roleClass");
            mRoleType = o.optString("roleType");
            mThumbnail = o.optString("thumbnail");
            mBarPercent = o.optString("barPercent");
        }
    }

    public void setAbilitys(HashMap<String, String> abilitys) {
        this.mAbilitys = abilitys;
    }

    /**
     * Returns the live map, so edits by the caller alter this character.
     */
    public HashMap<String, String> getAbilitys() {
        return mAbilitys;
    }

    public String getAppraise() {
        return mAppraise;
    }

    public void setAppraise(String appraise) {
        this.mAppraise = appraise;
    }

    public String getItemLevel() {
        return mItemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.mItemLevel = itemLevel;
    }

    public int getShowData() {
        return showData;
    }

    public void setShowData(int showData) {
        this.showData = showData;
    }

    public String getTop() {
        return mTop;
    }

    public void setTop(String top) {
        this.mTop = top;
    }

    public String getZone() {
        return mZone;
    }

    public void setZone(String zone) {
        this.mZone = zone;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        this.mZoneName = zoneName;
    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        this.mCid = cid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getOut() {
        return mOut;
    }

    public void setOut(String out) {
        this.mOut = out;
    }

    public String getOutPercent() {
        return mOutPercent;
    }

    public void setOutPercent(String outPercent) {
        this.mOutPercent = outPercent;
    }

    public String getRank() {
        return mRank;
    }

    public void setRank(String rank) {
        this.mRank = rank;
    }

    public int getRankStyle() {
        return mRankStyle;
    }

    public void setRankStyle(int rankStyle) {
        this.mRankStyle = rankStyle;
    }

    public int getRoleClass() {
        return mRoleClass;
    }

    public void setRoleClass(int roleClass) {
        this.mRoleClass = roleClass;
    }

    public String getRoleType() {
        return mRoleType;
    }

    public void setRoleType(String roleType) {
        this.mRoleType = roleType;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(String playerId) {
        this.mPlayerId = playerId;
    }

    public String getRelam() {
        return mRelam;
    }

    public void setRelam(String relam) {
        this.mRelam = relam;
    }
    public String getBarPercent() {
        return mBarPercent;
    }

    public void setBarPercent(String barPercent) {
        this.mBarPercent = barPercent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
