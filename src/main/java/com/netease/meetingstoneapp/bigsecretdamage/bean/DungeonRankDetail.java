/*
 * Parses one ranking response into a single object. The "dungeonTopMisc" object supplies the
 * current player's own entry, the selected dungeon and filters, and the option lists of dungeons
 * and zones. The "dungeonTopList" object supplies the ranked characters. The three lists are
 * created by both constructors, so they are non-null unless a setter replaces them with null.
 * Parsing hands each array element to the Dungeon, Zone and DungeonRankCharacter constructors in
 * array order.
 */
package com.netease.meetingstoneapp.bigsecretdamage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DungeonRankDetail implements Serializable {
    private String mDungeonLevel;
    private String mDungeonName;
    private String mMapId;
    private String mMyCid;
    private String mMyName;
    private String mMyOut;
    private String mMyThumbnail;
    private int mMyTop;
    /**
     * Stored as an int here, while DungeonRankCharacter keeps role class as a string; optInt gives
     * 0 when the value is missing or not numeric.
     */
    private int mRoleClass;
    private String mRoleType;
    private String mZone;
    private String mOutPercent;

    /**
     * Dungeon choices from options.dungeon, in response order.
     */
    private List<Dungeon> mDungeonList;
    private List<DungeonRankCharacter> mDungeonRankCharacterList;
    private List<Zone> mZoneList;

    /**
     * Starts with empty lists so getters can be iterated without null checks.
     */
    public DungeonRankDetail(){
        mDungeonRankCharacterList = new ArrayList<DungeonRankCharacter>();
        mDungeonList = new ArrayList<Dungeon>();
        mZoneList = new ArrayList<Zone>();
    }

    /**
     * A null json, or a response missing either top-level object, still yields a usable object
     * with empty lists and null scalar fields for the missing part.
     */
    public DungeonRankDetail(JSONObject json){
        mDungeonRankCharacterList = new ArrayList<DungeonRankCharacter>();
        mDungeonList = new ArrayList<Dungeon>();
        mZoneList = new ArrayList<Zone>();
        if (json != null){
            // The misc block and the list block are read independently; if one is missing, the
            // other is still parsed.
            JSONObject topMiscJson = json.optJSONObject("dungeonTopMisc");
            if (topMiscJson != null){
                mDungeonLevel = topMiscJson.optString("dungeonLevel");
                mDungeonName = topMiscJson.optString("dungeonName");
                mMapId = topMiscJson.optString("mapId");
                mMyCid = topMiscJson.optString("myCid");
                mMyName = topMiscJson.optString("myName");
                mMyOut = topMiscJson.optString("myOut");
                mMyThumbnail = topMiscJson.optString("myThumbnail");
                // optInt returns 0 when "myTop" is absent or not numeric.
                mMyTop = topMiscJson.optInt("myTop");
                mRoleClass = topMiscJson.optInt("roleClass");
                mOutPercent = topMiscJson.optString("outPercent");

                mRoleType = topMiscJson.optString("roleType");
                mZone = topMiscJson.optString("zone");

                // The option lists are read only when "options" is present; without it both
                // mDungeonList and mZoneList stay empty even if other misc fields parsed.
                JSONObject optionsJson = topMiscJson.optJSONObject("options");
                if (optionsJson != null){
                    JSONArray dungeonJson = optionsJson.optJSONArray("dungeon");
                    if (dungeonJson != null && dungeonJson.length() > 0){
                        for (int i = 0, size = dungeonJson.length(); i < size; i ++){
                            // optJSONObject returns null for a non-object element, and
                            // Dungeon(null) still yields an empty Dungeon that is added, so the
                            // list length always equals the array length.
                            JSONObject dungeonItemJson = dungeonJson.optJSONObject(i);
                            Dungeon dungeon = new Dungeon(dungeonItemJson);
                            mDungeonList.add(dungeon);
                        }
                    }

                    // Zone options follow the same rule: each element, even a non-object one, adds
                    // one Zone, so a 4-element array gives 4 zones.
                    JSONArray zoneJson = optionsJson.optJSONArray("zone");
                    if (zoneJson != null && zoneJson.length() > 0){
                        for (int i = 0, size = zoneJson.length(); i < size; i ++){
                            JSONObject zoneItemJson = zoneJson.optJSONObject(i);
                            Zone zone = new Zone(zoneItemJson);
                            mZoneList.add(zone);
                        }
                    }
                }
            }

            JSONObject topListJson = json.optJSONObject("dungeonTopList");
            if (topListJson != null){
                // Rank rows come from dungeonTopList.list. For example, a three-element array
                // produces three DungeonRankCharacter objects at indices 0 to 2, in the same
                // order.
                JSONArray rankCharacterJson = topListJson.optJSONArray("list");
                if (rankCharacterJson != null && rankCharacterJson.length() > 0){
                    for (int i = 0, size = rankCharacterJson.length(); i < size; i ++){
                        // A non-object element gives null here, and the resulting character has
                        // all-null strings and top 0 but still takes its position in the list.
                        JSONObject character_json = rankCharacterJson.optJSONObject(i);
                        DungeonRankCharacter rankCharacter = new DungeonRankCharacter(character_json);
                        mDungeonRankCharacterList.add(rankCharacter);
                    }
                }
            }
        }
    }

    public String getDungeonLevel() {
        return mDungeonLevel;
    }

    public void setDungeonLevel(String dungeonLevel) {
        mDungeonLevel = dungeonLevel;
    }

    public String getDungeonName() {
        return mDungeonName;
    }

    public void setDungeonName(String dungeonName) {
        mDungeonName = dungeonName;
    }

    public String getMapId() {
        return mMapId;
    }

    public void setMapId(String mapId) {
        mMapId = mapId;
    }

    public String getMyCid() {
        return mMyCid;
    }

    public void setMyCid(String myCid) {
        mMyCid = myCid;
    }

    public String getMyName() {
        return mMyName;
    }

    public void setMyName(String myName) {
        mMyName = myName;
    }

    public String getMyOut() {
        return mMyOut;
    }

    public void setMyOut(String myOut) {
        mMyOut = myOut;
    }

    public String getMyThumbnail() {
        return mMyThumbnail;
    }

    public void setMyThumbnail(String myThumbnail) {
        mMyThumbnail = myThumbnail;
    }

    public int getMyTop() {
        return mMyTop;
    }

    public void setMyTop(int myTop) {
        mMyTop = myTop;
    }

    public int getRoleClass() {
        return mRoleClass;
    }

    public void setRoleClass(int roleClass) {
        mRoleClass = roleClass;
    }

    public String getRoleType() {
        return mRoleType;
    }

    public void setRoleType(String roleType) {
        mRoleType = roleType;
    }

    public String getZone() {
        return mZone;
    }

    public void setZone(String zone) {
        mZone = zone;
    }

    /**
     * Returns the internal list itself, so changes made by the caller are seen by this object.
     */
    public List<DungeonRankCharacter> getDungeonRankCharacterList() {
        return mDungeonRankCharacterList;
    }

    public void setDungeonRankCharacterList(List<DungeonRankCharacter> dungeonRankCharacterList) {
        mDungeonRankCharacterList = dungeonRankCharacterList;
    }

    public List<Dungeon> getDungeonList() {
        return mDungeonList;
    }

    public void setDungeonList(List<Dungeon> dungeonList) {
        mDungeonList = dungeonList;
    }

    public List<Zone> getZoneList() {
        return mZoneList;
    }

    public void setZoneList(List<Zone> zoneList) {
        mZoneList = zoneList;
    }

    public String getOutPercent() {
        return mOutPercent;
    }

    public void setOutPercent(String outPercent) {
        mOutPercent = outPercent;
    }

}
