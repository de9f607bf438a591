package com.netease.meetingstoneapp;

/**
 * The attribute sets of the app's own views (styleable; Styleable is the same under its other name).
 */
public final class AppDrawables {

    public static class styleable {
        public static final int[] PkProgressBar = R.styleable.PkProgressBar;
        public static final int[] SpiderChartView = R.styleable.SpiderChartView;
        public static final int[] SpiderChat = R.styleable.SpiderChat;
    }

    public static final class Styleable extends styleable {
    }
}
