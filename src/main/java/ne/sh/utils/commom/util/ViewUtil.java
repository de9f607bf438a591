/*
 * Converts between dp, sp and pixels, reads screen and system bar sizes, and applies fixed setups
 * to ListView, TextView and background views. init stores the context's DisplayMetrics in a static
 * field that the conversions, getWidth, getHeight and getDisplayMetrics read, so init must run
 * before them. Until then those methods throw NullPointerException, except getDisplayMetrics,
 * which returns null. getBottomStatusHeight combines getRealScreenHeight, which reads the full
 * display height, with the stored metrics height.
 */
package ne.sh.utils.commom.util;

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

import ne.sh.utils.R;
import ne.sh.utils.commom.misc.FontCache;

@SuppressWarnings("unused")
public class ViewUtil {

    private static DisplayMetrics metrics;

    public static DisplayMetrics getDisplayMetrics() {
        return metrics;
    }

    /**
     * Convert device independent pixels to pixels(px).
     */
    public static int dip2pixel(float dipValue) {
        // applyDimension multiplies by density, and 0.5 is added before the cast truncates: 1.5 dp
        // at density 3 gives 4.5 + 0.5 = 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics) + 0.5);
    }

    /**
     * Convert pixels(px)to device independent pixels(dip).
     */
    public static int pixel2dip(float pixelValue) {
        float scale = metrics.density;
        // At density 3, 45 px gives 15 + 0.5, truncated to 15 dp.
        return (int) (pixelValue / scale + 0.5f);
    }

    /**
     * get ColorStateList from a color's XML file
     *
     * @param resId
     * @return ColorStateList
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        // Returns null if the resource can't be read or parsed; the exception is dropped, and the
        // parser is closed in finally either way.
        ColorStateList colors = null;
        XmlResourceParser xpp = null;
        try {
            xpp = context.getResources().getXml(resId);

            colors = ColorStateList.createFromXml(
                    context.getResources(), xpp);
        } catch (Exception e) {
        } finally {
            if (xpp != null) {
                xpp.close();
            }
        }

        return colors;
    }

    public static <T extends TextView> String getTextViewString(T text) {
        CharSequence sequence = text.getText();
        // Trimmed, so whitespace-only text counts as empty in isTextViewEmpty, and surrounding
        // spaces are ignored in isTextViewEquals.
        return sequence.toString().trim();
    }

    /**
     * init
     *
     * @param context
     */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * 判断text是否为0长度
     *
     * @param text
     * @return boolean true is empty
     */
    public static <T extends TextView> boolean isTextViewEmpty(T text) {
        String str = getTextViewString(text);
        return str.length() == 0;
    }

    /**
     * 判断两个文本控件的文本是否相同
     *
     * @return boolean true is same
     */
    public static <T extends TextView> boolean isTextViewEquals(T left, T right) {
        return getTextViewString(left).equals(getTextViewString(right));
    }

    /**
     * Convert scale independent pixels to pixels(px).
     */
    public static int sp2pixel(float spValue) {
        float fontScale = metrics.scaledDensity;
        // Uses scaledDensity, which also reflects the user's font size setting, so sp results
        // change with that setting while dip2pixel results do not.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Convert pixels(px) to scale independent pixels(sp).
     */
    public static int pixel2sp(float pixelValue) {
        float fontScale = metrics.scaledDensity;
        return (int) (pixelValue / fontScale + 0.5f);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable background) {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static Object getListViewHolderByIndex(ListView listView, int index) {
        // index is a position among data rows, without headers, and subtracting the header count
        // from the visible range maps it to a child index. With first visible position 0 and 2
        // headers, index 0 maps to child 2, past the two header children. Rows outside the visible
        // range have no child and give null.
        int firstVisibleFeedPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int lastVisibleFeedPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();

        Object tag = null;
        if (index >= firstVisibleFeedPosition && index <= lastVisibleFeedPosition) {
            View view = listView.getChildAt(index - firstVisibleFeedPosition);
            tag = view.getTag();
        }
        return tag;
    }

    /**
     * Sets a transparent cache hint and selector, no dividers between rows or after headers, zero
     * padding, no vertical scrollbar, and match-parent FrameLayout layout params.
     */
    public static void setListView(Context context, ListView list_view) {
        list_view.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        list_view.setLayoutParams(layoutParams);
        list_view.setDivider(null);
        list_view.setHeaderDividersEnabled(false);
        list_view.setFooterDividersEnabled(true);
        list_view.setPadding(0, 0, 0, 0);
        list_view.setSelector(R.color.transparent);
        list_view.setVerticalScrollBarEnabled(false);// remove vertical
        // scrollbar
    }

    public static void setAppTextViewTypeface(TextView textView) {
        if (textView != null) {
            textView.setTypeface(FontCache.getInstance().getTypeface());
        }
    }

    public static void setMainTitleBarRightDrawable(TextView textView, int resid, int main_title_bar_right_margin) {
        if (textView != null) {
            textView.setBackgroundResource(resid);
            // The view's layout params must be RelativeLayout.LayoutParams or the cast throws
            // ClassCastException; the margin argument is in dp and is converted with dip2pixel.
            RelativeLayout.LayoutParams right_text_layoutParams = (RelativeLayout.LayoutParams) textView
                    .getLayoutParams();
            right_text_layoutParams.rightMargin = dip2pixel(main_title_bar_right_margin);
            textView.setLayoutParams(right_text_layoutParams);
        }
    }
    

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getWidth() {
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getHeight() {
        return metrics.heightPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it doesn't exist,
        // and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 获取底部虚拟按键高度
     *
     * @param context
     * @return
     */
    public static int getBottomStatusHeight(Context context) {
        int totalHeight = getRealScreenHeight(context);

        int contentHeight = getHeight();

        // A full height of 1920 and a stored metrics height of 1794 give 126 px; if both sources
        // report the same height, the result is 0.
        return totalHeight - contentHeight;
    }

    /**
     * 获取屏幕高度（包含虚拟按键）
     *
     * @param context
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static int getRealScreenHeight(Context context) {
        int screenHeight = 0;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            @SuppressWarnings("unchecked")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);

            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            display.getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        }

        return screenHeight;
    }

}
