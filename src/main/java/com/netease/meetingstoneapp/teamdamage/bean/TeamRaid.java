/*
 * Holds one raid map's id and name with its bosses, parsed from a JSON object whose bosses array
 * is turned entry by entry into Bosses objects; TeamRaidDetail creates one of these per item of
 * its raid options.
 */
package com.netease.meetingstoneapp.teamdamage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamRaid implements Serializable {
  private String mMapId;//地下城id
  private String mMapName;//地下城名称
  /**
   * Starts empty, so a null object or an absent bosses array yields an empty list, not null.
   */
  private List<Bosses> mBossesList = new ArrayList<>();

  public TeamRaid() {
  }

  public TeamRaid(JSONObject object) {
    if (object != null) {
      mMapId = object.optString("mapId");
      mMapName = object.optString("mapName");
      JSONArray optJSONArray = object.optJSONArray("bosses");
      if (optJSONArray != null && optJSONArray.length() > 0) {
        int length = optJSONArray.length();
        Bosses boss = null;
        for (int i = 0; i < length; i++) {
          // A non-object entry reaches Bosses as null and still adds a Bosses with null fields.
          boss = new Bosses(optJSONArray.optJSONObject(i));
          mBossesList.add(boss);
        }
      }
    }
  }

  public String getMapId() {
    return mMapId;
  }

  public void setMapId(String mapId) {
    this.mMapId = mapId;
  }

  public String getMapName() {
    return mMapName;
  }

  public void setMapName(String mapName) {
    this.mMapName = mapName;
  }

  public List<Bosses> getBossesList() {
    return mBossesList;
  }

  public void setBossesList(List<Bosses> mBossesList) {
    this.mBossesList = mBossesList;
  }
}
