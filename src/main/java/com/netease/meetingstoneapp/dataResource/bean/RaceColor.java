/*
 * Keeps one shared, static map from the string keys "0" through "12" to color values read from the
 * app's resources. initRaceColor needs the application instance and must run before any lookup. It
 * clears the map first, so calling it again rebuilds the same thirteen entries instead of adding
 * to them.
 */
package com.netease.meetingstoneapp.dataResource.bean;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;

import java.util.HashMap;

public class RaceColor {

    public static HashMap<String, Integer> racecolor = new HashMap<>();
    public static final String KEY = "3";
    public static void initRaceColor() {
        racecolor.clear();
        racecolor.put("1", BaseApplication.getInstance().getResources().getColor(R.color.ch1));
        racecolor.put("2", BaseApplication.getInstance().getResources().getColor(R.color.ch2));
        racecolor.put("3", BaseApplication.getInstance().getResources().getColor(R.color.ch3));
        racecolor.put("4", BaseApplication.getInstance().getResources().getColor(R.color.ch4));
        racecolor.put("5", BaseApplication.getInstance().getResources().getColor(R.color.ch5));
        racecolor.put("6", BaseApplication.getInstance().getResources().getColor(R.color.ch6));
        racecolor.put("7", BaseApplication.getInstance().getResources().getColor(R.color.ch7));
        racecolor.put("8", BaseApplication.getInstance().getResources().getColor(R.color.ch8));
        racecolor.put("9", BaseApplication.getInstance().getResources().getColor(R.color.ch9));
        racecolor.put("10", BaseApplication.getInstance().getResources().getColor(R.color.ch10));
        racecolor.put("11", BaseApplication.getInstance().getResources().getColor(R.color.ch11));
        racecolor.put("12", BaseApplication.getInstance().getResources().getColor(R.color.ch12));
        // Key "0" is the fallback that DataResourceManager.getRaceColor uses for any id that has
        // no entry of its own.
        racecolor.put("0", BaseApplication.getInstance().getResources().getColor(R.color.ch0));


    }
}
