package com.netease.ssapp.resource.widgets;

import android.graphics.Typeface;

/** The app's own typeface for its text widgets; null until WidgetFonts loaded it. */
public class FontHolder {
    public static Typeface typeface;
}
