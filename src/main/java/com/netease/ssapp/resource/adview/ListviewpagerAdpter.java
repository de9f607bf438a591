/*
 * Feeds ad image views to the banner's pager as an endless carousel. It reports Integer.MAX_VALUE
 * pages and maps every position by modulo. Positions map onto the banner's pageImages for the view
 * and onto its indicators for the ad index reported on click. fillHeader must create both arrays
 * before it sets the adapter.
 */
package com.netease.ssapp.resource.adview;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class ListviewpagerAdpter extends PagerAdapter {

	AdBanner adView;
	ItemClickListener itemClickListener;

	ListviewpagerAdpter(AdBanner adView, ItemClickListener clickListener) {
		this.adView = adView;
		this.itemClickListener = clickListener;
	}

	ListviewpagerAdpter(AdBanner adView) {
		this.adView = adView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		int index = position % adView.pageImages.length;
		((ViewPager) container).removeView(adView.pageImages[index]);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		int index = position % adView.pageImages.length;
		// Each view object serves every position with the same remainder, so it is detached before
		// being added again.
		ImageView imageView = adView.pageImages[index];
		// Example: with 2 ads and 4 views, position 5 shows view 1 and reports ad 1.
		final int adIndex = position % adView.indicators.length;

		((ViewPager) container).removeView(imageView);
		((ViewPager) container).addView(imageView, 0);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(adIndex, adView.adData);
				}
			}
		});

		return adView.pageImages[index];
	}
}
