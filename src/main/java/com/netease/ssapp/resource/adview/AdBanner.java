/*
 * Shows a carousel of ad images with page indicators and an optional cancel button. The
 * constructor starts a background AdData load. The load result arrives as message 1 on the
 * handler, which runs fillHeader on the handler's thread. fillHeader inflates a fresh layout,
 * shows one plain image or a looping pager, and passes the view to the ViewReadyListener. It then
 * restarts auto-scroll, where a scheduled executor posts message 2 with the next page index every
 * 5 seconds. pageImages and indicators are created here and read by the pager adapter.
 */
package com.netease.ssapp.resource.adview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.netease.ssapp.resource.R;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.view.ListViewPager;

public class AdBanner {
	private Context context;
	private ViewReadyListener viewCallback;
	private CancelListener cancelListener;
	private ItemClickListener itemClickListener;
	/**
	 * Filled by the loader thread and read by fillHeader and the adapter; its images and types
	 * lists grow together, so both give the ad count.
	 */
	public AdData adData;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private ListViewPager viewPager;
	private LinearLayout indicatorGroup;
	private ImageView singleImage;
	private ImageView cancelButton;
	private ListviewpagerAdpter pagerAdapter;

	/**
	 * Replaced by every startAutoScroll; each start in this class is preceded by a stop, so the
	 * previous executor is shut down first.
	 */
	private ScheduledExecutorService scheduler;
	private int currentPage = 0;
	// 横竖比例
	private int aspectWidth = 2;
	private int aspectHeight = 1;
	// 是否显示取消按钮
	private boolean showCancelButton;

	// ViewPager中的图片
	public ImageView[] pageImages;
	// 指标数组
	public ImageView[] indicators;

	/**
	 * Bound to the looper of the thread that creates the banner. Message 1 comes from AdData after
	 * a successful parse and rebuilds the view; message 2 comes from AutoScrollTask and moves the
	 * pager to arg1.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 1:
				fillHeader(viewCallback);
				stopAutoScroll();
				startAutoScroll();
				break;
			case 2:
				if (viewPager != null) {
					viewPager.setCurrentItem(message.arg1);
				}
				break;
			}
		};
	};

	/**
	 * encodeLoaded, encodeFailed and encodeEmpty are placeholder drawables; code is the data URL
	 * handed to AdData. Loading starts at once, so listeners given to the setters are used only if
	 * set before the handler processes the result.
	 */
	public AdBanner(Context context, int encodeLoaded, int encodeFailed,
			int encodeEmpty, String code, ViewReadyListener viewReadyListener,
			int aspectWidth, int aspectHeight, boolean showCancelButton,
			String cityCode, boolean useNet) {
		this.context = context;
		// 图片显示选项
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(encodeLoaded)
				.showImageOnFail(encodeFailed).showImageForEmptyUri(encodeEmpty).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// 回调及宽高比
		viewCallback = viewReadyListener;
		this.aspectWidth = aspectWidth;
		this.aspectHeight = aspectHeight;
		this.showCancelButton = showCancelButton;
		loadData(code, cityCode, useNet, context);
	}

	/**
	 * 设置cancel的点击功能
	 * 
	 * @param cancelListener
	 */
	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * 设置View就绪的回调
	 * 
	 * @param viewReadyListener
	 */
	public void setViewCallback(ViewReadyListener viewReadyListener) {
		this.viewCallback = viewReadyListener;
	}

	/**
	 * 设置item的点击操作
	 * 
	 * @param itemClickListener
	 *            Item点击事件
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 设置宽高比
	 * 
	 * @param aspectWidth
	 * @param aspectHeight
	 */
	public void setAspectRatio(int aspectWidth, int aspectHeight) {
		this.aspectWidth = aspectWidth;
		this.aspectHeight = aspectHeight;
	}

	/**
	 * 开启线程加载图片解析json
	 */
	private void loadData(String code, String cityCode, boolean useNet, Context context) {
		// Null on the first call, so the loader is created bound to this banner as its owner.
		if (adData == null) {
			// 解析图片数据
			adData = new AdData(this, code);
		}
		adData.loadAsync(cityCode, useNet, context);
	}

	/**
	 * 绑定数据的回调 回收的View为header item XML绑定的数据
	 */
	private void fillHeader(ViewReadyListener viewReadyListener) {
		if (context == null) {
			return;
		}

		// A new layout is inflated for every load result, so the views, adapter and listeners from
		// an earlier result are not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.xml_main_headitem, null);
		viewPager = (ListViewPager) view
				.findViewById(R.id.menu_listviewPager);
		indicatorGroup = (LinearLayout) view
				.findViewById(R.id.mapGroup);
		singleImage = (ImageView) view
				.findViewById(R.id.menu_game);

		indicatorGroup.removeAllViews();
		if (itemClickListener != null) {
			pagerAdapter = new ListviewpagerAdpter(this, itemClickListener);
		} else {
			pagerAdapter = new ListviewpagerAdpter(this);
		}

		cancelButton = (ImageView)view.findViewById(R.id.menu_talent_hint_cancel);
		if (showCancelButton) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		
		// types and images each hold one entry per kept ad, so either gives the count.
		int numImages = adData.types.size();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Example: a 1080 px wide screen at 2:1 gives a height of 1080 * 1 / 2 = 540 px, with
		// integer division truncating.
		params.width = ScreenUtil.getMetrics().widthPixels;
		params.height = params.width * aspectHeight / aspectWidth;

		// With no ads the listener receives null instead of a view, and no scrolling is set up
		// here.
		if (numImages == 0) {
			viewReadyListener.onViewReady(null);
		} else if (numImages == 1) {
			singleImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			indicatorGroup.setVisibility(View.GONE);

			imageLoader.displayImage(adData.images.get(0),
					singleImage, displayOptions);
			singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			singleImage.setLayoutParams(params);
			// The single image always reports ad index 0.
			singleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(0, adData);
					}
				}
			});

			viewReadyListener.onViewReady(view);
		} else {
			singleImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			indicatorGroup.setVisibility(View.VISIBLE);

			viewPager.setLayoutParams(params);
			// ViewPager至少要有三页才可以循环滑动, 例如: 原来的ABCD, end-1=D, 0=A, 1=B, ... end=A, end+1=B, end+2=C, ...
			if(numImages <= 3){
				//把图片数量翻倍，至少得让ViewPager有三页，这样就可以循环滑动
				createPageImages(numImages, numImages*2);
			}else{
				createPageImages(numImages, numImages);
			}
			// 创建指标
			createIndicators();
			
			// The adapter reports Integer.MAX_VALUE pages and maps each position by modulo.
			// Starting at indicators.length * 100 leaves room to swipe backwards. For 3 ads,
			// position 300 maps to page view 0 and indicator 0.
			viewPager.setAdapter(pagerAdapter);

			// 设置ViewPager开始滑动的位置
			viewPager.setCurrentItem(indicators.length * 100);
			// Returning false lets the pager still handle the touch. On release the scheduler is
			// replaced, so the next automatic move comes a full 5 s after the user's swipe.
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						stopAutoScroll();
						startAutoScroll();
						break;
					}
					return false;
				}
			});

			ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Marks the indicator at position modulo the ad count as selected and every
					// other one as unselected; e.g. position 301 with 3 ads selects indicator 1.
					int numImages = adData.images.size();
					for (int idx = 0; idx < numImages; ++idx) {
						indicators[position % numImages]
								.setBackgroundResource(R.drawable.icon_homepage_turn02);
						if (position % numImages != idx) {
							indicators[idx]
									.setBackgroundResource(R.drawable.icon_homepage_turn01);
						}
					}
				}
			};
			viewPager.addOnPageChangeListener(pageChangeListener);
			// Auto-scroll runs only while the pager is attached to a window.
			viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					stopAutoScroll();
					startAutoScroll();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					stopAutoScroll();
				}
			});

			viewReadyListener.onViewReady(view);
		}

		// The click listener is attached in all three cases, and cancelListener is read at click
		// time, so it can be set after the view is built.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
	}

	/**
	 * Fills pageCount views, cycling through the ad images by idx % numImages; e.g. 2 ads and 4
	 * views load images 0, 1, 0, 1.
	 */
	private void createPageImages(int numImages, int pageCount) {
		pageImages = new ImageView[pageCount];
		for (int idx = 0; idx < pageImages.length; ++idx) {
			ImageView iv = new ImageView(context);
			pageImages[idx] = iv;
			imageLoader.displayImage(
					adData.images.get(idx % numImages), iv, displayOptions);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * 创建指标
	 */
	private void createIndicators() {
		// One indicator per ad. The first starts selected to match the starting position, which is
		// a multiple of the ad count.
		indicators = new ImageView[adData.types.size()];
		//小图标之间的左右间隔是2dp，ImageView的高度默认和小图标高度一致
		for (int idx = 0; idx < indicators.length; ++idx) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(ScreenUtil.dpToPx(2.0F), 0, ScreenUtil.dpToPx(2.0F), 0);
			iv.setLayoutParams(lp);
			indicators[idx] = iv;

			if (idx == 0) {
				indicators[idx].setBackgroundResource(R.drawable.icon_homepage_turn02);
			} else {
				indicators[idx].setBackgroundResource(R.drawable.icon_homepage_turn01);
			}

			indicatorGroup.addView(indicators[idx]);
		}
	}

	/**
	 * Runs on the executor thread. It only reads the current item and posts current + 1 as message
	 * 2, leaving the page change to the handler.
	 */
	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			if (viewPager != null) {
				synchronized (viewPager) {
					Message message = handler.obtainMessage();
					currentPage = viewPager.getCurrentItem();
					currentPage++;
					message.what = 2;
					message.arg1 = currentPage;
					handler.sendMessage(message);
				}
			}
		}
	}

	private void startAutoScroll() {
		// Needs more than one image; the first tick comes after 5 s and then every 5 s.
		if (adData.images.size() > 1) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new AutoScrollTask(), 5, 5,
					TimeUnit.SECONDS);
		}
	}

	private void stopAutoScroll() {
		if (scheduler != null) {
			// Stops further scheduled runs; a message already posted to the handler is still
			// delivered.
			scheduler.shutdown();
		}
	}
}
