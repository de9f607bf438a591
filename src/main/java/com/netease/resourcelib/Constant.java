/*
 * Keeps the current app tag, one of two enum values, in one static field that stays null until
 * setCurrentGame is called.
 */
package com.netease.resourcelib;

public class Constant {

    public static  AppTagEume currentGame;

    public static AppTagEume getCurrentGame() {
        return currentGame;
    }

    public static void setCurrentGame(AppTagEume appTag) {
        Constant.currentGame = appTag;
    }

    /**
     * 应用标识
     */
    public enum AppTagEume {
        WOW,//wow 魔兽世界
        HEARTHSTONE;//hearthstone 炉石传说
    }
}
