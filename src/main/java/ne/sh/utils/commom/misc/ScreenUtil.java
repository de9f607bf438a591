/*
 * View and screen helpers: unit conversions and screen size from DisplayMetrics cached by init,
 * text checks on TextViews, background and layout setup for views and ListViews, and status and
 * navigation bar heights. init must run before any method that reads metrics, or those methods
 * throw NullPointerException.
 */
package ne.sh.utils.commom.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ScreenUtil {
	private static DisplayMetrics metrics;

	public static DisplayMetrics getMetrics() {
		return metrics;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: at density 2.0,
		// 10.3dp gives 20.6 + 0.5 = 21.1, so 21 px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5);
	}

	public static int pxToDp(float px) {
		// At density 2.0, 45 px gives 22.5 + 0.5 = 23, so 23 dp.
		return (int) (px / metrics.density + 0.5f);
	}

	/**
	 * 由资源id得到颜色选择器ColorStateList
	 */
	public static ColorStateList getColorStateList(Context context, int resId) {
		ColorStateList colorStateList = null;
		XmlResourceParser xmlParser = null;
		try {
			// Returns null when the resource cannot be read or parsed; the parser is closed either
			// way.
			xmlParser = context.getResources().getXml(resId);
			colorStateList = ColorStateList.createFromXml(context.getResources(), xmlParser);
		} catch (Exception e) {
		} finally {
			if (xmlParser != null) {
				xmlParser.close();
			}
		}
		return colorStateList;
	}

	/**
	 * 获得去除多余空格的文字
	 */
	public static <T extends TextView> String getTrimmedText(T textView) {
		return textView.getText().toString().trim();
	}

	/** 获取屏幕参数 */
	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static <T extends TextView> boolean isTextEmpty(T textView) {
		// Whitespace-only text counts as empty.
		return getTrimmedText(textView).length() == 0 ? true : false;
	}

	public static <T extends TextView> boolean isSameText(T a, T b) {
		return getTrimmedText(a).equals(getTrimmedText(b)) ? true : false;
	}

	public static int spToPx(float sp) {
		// scaledDensity includes the user's font scale, so sp results change with that setting.
		return (int) (metrics.scaledDensity * sp + 0.5f);
	}

	public static int pxToSp(float px) {
		return (int) (px / metrics.scaledDensity + 0.5f);
	}

	@SuppressLint("NewApi")
	public static void setBackgroundCompat(View v, Drawable background) {
		// View.setBackground exists from API 16; older releases use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(background);
		} else {
			v.setBackgroundDrawable(background);
		}
	}

	public static Object getItemTag(ListView listView, int position) {
		// Subtracts header rows, so position is an adapter index that excludes headers. E.g. with
		// one header and first visible row 3, firstPosition is 2, and position 5 maps to child 3.
		int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		int lastPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();

		if (position < firstPosition || position > lastPosition) {
			// Items not on screen have no child view, so null is returned; null also comes back
			// when the visible view has no tag.
			return null;
		} else {
			View wantedView = listView.getChildAt(position - firstPosition);
			return wantedView.getTag();
		}
	}

	/** 设置ListView的默认参数 */
	public static void setupListView(Context context, ListView listView) {
		listView.setCacheColorHint(context.getResources().getColor(ne.sh.utils.R.color.transparent));
		listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		listView.setDivider(null);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(true);
		listView.setPadding(0, 0, 0, 0);
		// setSelector here takes a resource id: the same transparent color used for the cache
		// hint.
		listView.setSelector(ne.sh.utils.R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
	}

	/** 统一设置字体 */
	public static void setAppTypeface(TextView view) {
		if (view != null) {
			view.setTypeface(FontCache.getInstance().getTypeface());
		}
	}

	/**
	 * 设置背景TextView背景及距离边缘的距离
	 */
	public static void setBackgroundWithMargin(TextView view, int res, int marginRight) {
		if (view != null) {
			view.setBackgroundResource(res);
			// The view must sit in a RelativeLayout, since other layout params throw
			// ClassCastException. marginRight is given in dp and converted to pixels.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			params.rightMargin = ScreenUtil.dpToPx(marginRight);
			view.setLayoutParams(params);
		}
	}

	/**
	 * 获取屏幕宽度（像素）
	 */
	public static int getScreenWidth() {
		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度（像素）
	 */
	public static int getScreenHeight() {
		return metrics.heightPixels;
	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks the dimension up by name among system resources and returns 0 when it is not
		// found.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getNavBarHeight(Context context) {
		// Real height minus the cached metrics height, which leaves out the navigation bar; init
		// must have run first.
		return getRealScreenHeight(context) - getScreenHeight();
	}

	/**
	 * 取屏幕的真实高度，与getScreenHeight不同的是，此方法包含停靠导航条高度。适用于API Level为17及以上
	 */
	public static int getRealScreenHeight(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		int screenHeight = 0;
		// getRealMetrics is called reflectively, and any failure falls back to getMetrics. That
		// fallback gives the same kind of height as getScreenHeight, so getNavBarHeight then
		// measures no bar.
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			screenHeight = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
			display.getMetrics(dm);
			screenHeight = dm.heightPixels;
		}
		return screenHeight;
	}
}
