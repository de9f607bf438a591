package com.netease.meetingstoneapp.dataResource;

import com.netease.meetingstoneapp.dataResource.bean.dataResource;

/**
 * Holds the race, class, side and ranking data the app reads everywhere (loaded by
 * DataResourceManager.loadData) and the ids of the alliance (selectedRank), horde (selectedTab)
 * and neutral (selectedSide) sides. rawJson is the built-in copy used when neither the backend
 * nor the cache gives one.
 */
public class MeetingStoneDataConfig {
    public static dataResource resource;
    public static int selectedRank;
    public static int selectedTab;
    public static int selectedSide;

    public String rawJson = "{\"version\":\"0\",\"code\":0,"
            + "\"sides\":[{\"id\":1,\"name\":\"联盟\",\"field\":\"alliance\"},"
            + "{\"id\":2,\"name\":\"部落\",\"field\":\"horde\"},"
            + "{\"id\":3,\"name\":\"中立\",\"field\":\"neutral\"}],"
            + "\"races\":[{\"id\":1,\"name\":\"人类\",\"side\":\"alliance\"},"
            + "{\"id\":2,\"name\":\"兽人\",\"side\":\"horde\"},"
            + "{\"id\":24,\"name\":\"熊猫人\",\"side\":\"neutral\"}],"
            + "\"roleclasses\":[{\"id\":1,\"name\":\"战士\",\"roles\":\"1,3\"},"
            + "{\"id\":2,\"name\":\"圣骑士\",\"roles\":\"1,2,3\"},"
            + "{\"id\":8,\"name\":\"法师\",\"roles\":\"3\"}]}";
}
