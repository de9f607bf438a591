package com.netease.ssapp.resource.adview;

import android.content.Context;
import android.view.View;

/**
 * An AdBanner that hands its view to an AdHeaderHost (as the header of the host's list) and its
 * ad taps to a BannerClickListener.
 */
public class BannerAdView extends AdBanner {

    public BannerAdView(Context context, int encodeLoaded, int encodeFailed, int encodeEmpty, String code,
                        final AdHeaderHost host, int aspectWidth, int aspectHeight, boolean showCancelButton,
                        String cityCode, boolean useNet) {
        super(context, encodeLoaded, encodeFailed, encodeEmpty, code, new ViewReadyListener() {
            @Override
            public void onViewReady(View view) {
                host.setHeaderView(view);
                host.setRoleChanged(view != null);
            }
        }, aspectWidth, aspectHeight, showCancelButton, cityCode, useNet);
    }

    public void attach(final BannerClickListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pageNo, AdData adData) {
                listener.onBannerClick(pageNo, new BannerData(adData));
            }
        });
    }
}
