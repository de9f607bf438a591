/*
 * Fetches dungeon data through CharacterApi and maps the returned JSON to beans with Gson. Each
 * load method makes one call, parses the text and returns the result. Any exception from the call
 * or the parse is swallowed and the method returns null, so callers must null-check. The loaders
 * do not write the public fields below; they return fresh objects.
 */
package com.netease.meetingstoneapp.dungeons.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.DungeonsBeen;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.WordsAffair;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.TotalRecommendData;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.CustomerRecord;
import com.netease.meetingstoneapp.user.manager.CharacterApi;

import java.util.ArrayList;
import java.util.Random;

import ne.sh.utils.commom.misc.DateUtil;

/**
 * Dungeons数据层
 */
public class DungeonsDataSource {
    public CustomerRecord customerRecord;
    public WordsAffair affair;
    public ArrayList<DungeonsBeen> dungeons;
    //推荐数组集合
    public TotalRecommendData recommendData = new TotalRecommendData();

    public ArrayList<DungeonsBeen> loadDungeons(Context context, String server, String sessionID){
        ArrayList<DungeonsBeen> data = null;
        try {
          // Math.abs of nextInt() % 100000 keeps the value in 0..99999: for example -1234567 %
          // 100000 is -34567, and abs gives 34567.
          String json = CharacterApi.fetchMythicDungeons(server, DateUtil.getNowMillis(), Math.abs(new Random().nextInt() % 100000), sessionID);
          // The TypeToken keeps the generic element type that erasure would otherwise lose, so
          // Gson builds DungeonsBeen elements instead of generic maps.
          data = new Gson().fromJson(json, new TypeToken<ArrayList<DungeonsBeen>>() {}.getType());
      } catch (Exception e) {

      }
        return data;
    }

    public WordsAffair loadAffair(Context context){
        WordsAffair data = null;
        try {
            String json = CharacterApi.fetchMythicModifiers();
            data = new Gson().fromJson(json, WordsAffair.class);

        } catch (Exception e) {

        }
        return data;


    }

    public CustomerRecord loadCustomerRecord(Context context, String server, String cid, String sessionId) {
        CustomerRecord customerRecord = null;

        try {
            // Same current-time and random 0..99999 arguments as loadDungeons, with the character
            // id added.
            String json = CharacterApi.fetchMythicDungeonRecords(cid, server, DateUtil.getNowMillis(), Math.abs(new Random().nextInt() % 100000), sessionId);
            customerRecord = new Gson().fromJson(json, CustomerRecord.class);
        } catch (Exception e) {

        }

        return customerRecord;
    }

    public TotalRecommendData loadRecommendData(Context context, String server, String cid, String sessionId) {

        TotalRecommendData bean = null;
        try {
            // Unlike the recommendData field, which starts as an empty instance, this returns null
            // on any failure.
            String json = CharacterApi.fetchMythicDungeonAdTeams(cid, server, DateUtil.getNowMillis(), Math.abs(new Random().nextInt() % 100000), sessionId);
            bean = new Gson().fromJson(json, TotalRecommendData.class);
        } catch (Exception e) {

        }

        return bean;
    }
}
