package com.netease.ssapp.resource.adview;

/** Told which ad of a BannerAdView was tapped. */
public interface BannerClickListener {
    void onBannerClick(int index, BannerData adData);
}
