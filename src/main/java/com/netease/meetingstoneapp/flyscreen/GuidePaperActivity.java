/*
 * Shows a four-page introductory pager with a row of dot indicators and an enter button that moves
 * on to MainActivity. onCreate first saves the incoming "MomeryVersion" extra into preferences.
 * initViews then finds the pager, the indicator container and the button, and setupPages builds
 * the pages, the dots and the adapter. The activity listens to its own pager so that
 * onPageSelected can move the selected dot. The page list and the dot array must stay the same
 * length, because the page index is used directly as the dot index.
 */
package com.netease.meetingstoneapp.flyscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ScreenUtil;

public class GuidePaperActivity extends WowActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	// 引导页集合
	private List<View> pageViews = null;
	// 轮播页的点
	private ImageView[] imageViews;
	// 轮播页的管理
	private GuidePageAdapter pageAdapter;
	// 装载轮播页上的点
	private ViewGroup pageIndicator;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features that are requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_guidance);
		// Copies the extra forwarded by ServiceContractAcitvity into preferences; if the extra is
		// absent, getStringExtra returns null and that null is what gets stored.
		PrefsUtil.putString("MomeryVersion", getIntent().getStringExtra("MomeryVersion"));
		// initViews must run first, because setupPages uses the viewPager and pageIndicator fields
		// that it assigns.
		initViews();
		setupPages();
	}
	
	@Override
	protected void onDestroy() {
		// pageAdapter is assigned in setupPages during onCreate, so it is set here whenever
		// onCreate has completed.
		pageAdapter.release();
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		pageIndicator = ((ViewGroup) this.findViewById(R.id.guide_viewGroup));
		viewPager = ((ViewPager) this.findViewById(R.id.guidePages));
		Button enterBtn = (Button) findViewById(R.id.guide_btn_enter);
		enterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), MainActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so pressing back in
				// MainActivity does not return to it.
				finish();
			}
		});
	}

	/**
	 * 设置页面
	 */
	private void setupPages() {
		createPageViews();
		createIndicators();
		// 填充ViewPager的数据适配器
		pageAdapter = new GuidePageAdapter(this, pageViews);

		viewPager.setAdapter(pageAdapter);
		// The activity is its own listener, so page changes come back to onPageSelected below.
		viewPager.addOnPageChangeListener(this);

	}

	/**
	 * 创建页面
	 */
	private void createPageViews() {

		LayoutInflater inflater = this.getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guidance01, null));
		pageViews.add(inflater.inflate(R.layout.guidance02, null));
		pageViews.add(inflater.inflate(R.layout.guidance03, null));
		pageViews.add(inflater.inflate(R.layout.guidance04, null));
	}

	/**
	 * 创建指示器点
	 */
	private void createIndicators() {
		// The count of 4 matches the four pages from createPageViews; adding a page without
		// growing this array and loop would make onPageSelected index past the end.
		imageViews = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			imageViews[i] = createIndicator();
			pageIndicator.addView(imageViews[i]);
		}
		// Each dot gets its own selector drawable, and the first dot starts selected because the
		// pager opens on page 0.
		imageViews[0]
				.setBackgroundResource(R.drawable.guide_ico_sliding_1_selector);
		imageViews[0].setSelected(true);
		imageViews[1]
				.setBackgroundResource(R.drawable.guide_ico_sliding_2_selector);
		imageViews[2]
				.setBackgroundResource(R.drawable.guide_ico_sliding_3_selector);
		imageViews[3]
				.setBackgroundResource(R.drawable.guide_ico_sliding_4_selector);
	}

	/**
	 * 创建单个小点
	 */
	private ImageView createIndicator() {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 3dp 间距，按屏幕密度转换为 px
		params.setMargins(ScreenUtil.dpToPx(3.0F), 0, ScreenUtil.dpToPx(3.0F), ScreenUtil.dpToPx(0.0F));
		imageView.setLayoutParams(params);
		return imageView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 圆点状态切换
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setSelected(false);
		}
		imageViews[position].setSelected(true);
	}
}
