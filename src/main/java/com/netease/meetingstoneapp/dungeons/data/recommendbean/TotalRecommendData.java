/*
 * Gson target for DungeonsDataSource.loadRecommendData, holding two lists under the JSON keys
 * "limitRecords" and "bestRecords" plus a "code" string.
 */
package com.netease.meetingstoneapp.dungeons.data.recommendbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐页面的总数据，包括限时推荐和优质推荐
 */
public class TotalRecommendData implements Serializable {

    /**
     * No initializers, so a fresh instance, such as the one DungeonsDataSource creates for its
     * recommendData field, has null lists until they are set.
     */
    ArrayList<RecommendBean> limitRecords ;

    ArrayList<RecommendBean> bestRecords ;
    String code;

    public ArrayList<RecommendBean> getLimitRecords() {
        return limitRecords;
    }

    public void setLimitRecords(ArrayList<RecommendBean> limitRecords) {
        this.limitRecords = limitRecords;
    }

    public ArrayList<RecommendBean> getBestRecords() {
        return bestRecords;
    }

    public void setBestRecords(ArrayList<RecommendBean> bestRecords) {
        this.bestRecords = bestRecords;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
