package com.netease.ssapp.resource.adview;

import java.util.ArrayList;
import java.util.HashMap;

/** The ads of a banner (AdData.items: "url", "title", "desc", ... of each ad) as a click hands them on. */
public class BannerData {
    public ArrayList<HashMap<String, String>> items;

    BannerData(AdData adData) {
        items = adData.items;
    }
}
