package com.netease.ssapp.resource.widgets;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/** Loads the app's typeface (assets "fonts/arkai.ttf") into FontHolder, once. */
public class WidgetFonts {
    private static final String FONT_ASSET = "fonts/arkai.ttf";

    public void load(AssetManager assets) {
        if (FontHolder.typeface == null) {
            FontHolder.typeface = Typeface.createFromAsset(assets, FONT_ASSET);
        }
    }
}
