/*
 * String checks for numbers and blanks, EditText helpers, and instance methods that turn HTML into
 * spannable text with its links redrawn as clickable spans. The HTML methods parse with
 * Html.fromHtml and collect the URLSpan and ForegroundColorSpan objects. They wrap each link range
 * in a ClickableSpan from makeGrayClickable or makeBlackClickable, and re-add the color spans with
 * restoreForegroundColors. Taps reach only the optional SpanClickListener. The setHtml methods
 * also install LinkMovementMethod, without which a TextView does not pass taps to clickable spans.
 */
package ne.sh.utils.commom.misc;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

public class TextUtil {
	/**
	 * 对字符串"0x"开头字符串的解析
	 */
	public static int parseHex(String hexString) {
		// Removes every "0x", not only a leading one, then parses base 16: "0x1F" gives 31, while
		// other text throws NumberFormatException.
		return Integer.parseInt(hexString.replace("0x", ""), 16);
	}

	public static boolean isBlank(String string) {
		return string == null || string.trim().equals("");
	}

	/**
	 * 获得已经去除多余空格的文字，不做空判断
	 */
	public static String getTrimmedText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * 获得由标签封装好的文本
	 */
	public static String getMarkedText(TextView textView) {
		String tips = textView.getText().toString();
		if (!tips.equals("")) {
			// Non-empty text is wrapped in "!~" and "~!" markers; empty text stays empty.
			tips = "!~" + tips + "~!";
		}
		return tips;
	}

	/**
	 * 删除EditText中的所有字符
	 */
	public static void clearText(EditText editText) {
		editText.getText().clear();
		editText.setText("");
	}

	/** 判断是否是整数 */
	public static boolean isInteger(String str) {
		try {
			// Null, non-digit text and values outside the int range all throw here and give false.
			Integer.valueOf(str).intValue();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// ******************************************下面是Html.fromHtml()处理文本相关内容***************************************

	/**
	 * 解析Html文本，链接显示为灰色且不响应点击
	 */
	public SpannableStringBuilder buildHtmlSpannable(@NonNull TextView textView, @NonNull String string) {
		Spanned spanned = Html.fromHtml(string);
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);

		// Spans are collected before any are added, so the loops below see only the spans that
		// came from the HTML.
		URLSpan[] urlSpans = ssBuilder.getSpans(0, spanned.length(), URLSpan.class);
		ForegroundColorSpan[] colorSpans = ssBuilder.getSpans(0, spanned.length(), ForegroundColorSpan.class);
		// Colors are re-added before the links are made clickable here, the reverse of the order
		// in the other HTML methods.
		restoreForegroundColors(ssBuilder, colorSpans);

		for (final URLSpan span : urlSpans) {
			// With no listener and the URLSpan kept, the range keeps its original link span
			// alongside the new one.
			makeGrayClickable(ssBuilder, span, null, false);
		}
		return ssBuilder;
	}

	/**
	 * 解析Html文本，链接显示为灰色，点击时回调spanClickListener
	 */
	public SpannableStringBuilder buildHtmlSpannableWithListener(@NonNull String string,
			final SpanClickListener spanClickListener) {
		Spanned spanned = Html.fromHtml(string);
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);
		URLSpan[] urlSpans = ssBuilder.getSpans(0, spanned.length(), URLSpan.class);
		ForegroundColorSpan[] colorSpans = ssBuilder.getSpans(0, spanned.length(), ForegroundColorSpan.class);

		for (final URLSpan span : urlSpans) {
			makeGrayClickable(ssBuilder, span, spanClickListener, false);
		}
		restoreForegroundColors(ssBuilder, colorSpans);
		return ssBuilder;
	}

	/**
	 * 把Html文本设置到textView上，链接显示为黑色带下划线
	 */
	public SpannableStringBuilder setHtmlWithLinks(@NonNull TextView textView, @NonNull String string,
			final SpanClickListener spanClickListener) {
		Spanned spanned = Html.fromHtml(string);
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);

		URLSpan[] urlSpans = ssBuilder.getSpans(0, spanned.length(), URLSpan.class);
		for (final URLSpan span : urlSpans) {
			// URL spans are removed, so a tap runs only the listener and does not open the link by
			// itself.
			makeBlackClickable(ssBuilder, span, spanClickListener, true);
		}
		textView.setText(ssBuilder);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return ssBuilder;
	}

	/**
	 * 把所有前景色重置为黑色
	 */
	public void resetForegroundColors(SpannableStringBuilder ssBuilder, ForegroundColorSpan[] colorSpans) {
		// Walks the spans like restoreForegroundColors, but each copy is black.
		for (int i = colorSpans.length - 1; i >= 0; --i) {
			ForegroundColorSpan colorSpan = colorSpans[i];
			int start = ssBuilder.getSpanStart(colorSpan);
			int end = ssBuilder.getSpanEnd(colorSpan);
			int flags = ssBuilder.getSpanFlags(colorSpan);
			ssBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, flags);
		}
	}

	/**
	 * Wraps the link's range in a ClickableSpan with the same start, end and flags. It draws
	 * underlined black text and, on a tap, calls the listener if one was given.
	 */
	public void makeBlackClickable(SpannableStringBuilder ssBuilder, final URLSpan span,
			final SpanClickListener spanClickListener, boolean removeUrlSpan) {
		int start = ssBuilder.getSpanStart(span);
		int end = ssBuilder.getSpanEnd(span);
		int flags = ssBuilder.getSpanFlags(span);

		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				if (spanClickListener != null) {
					spanClickListener.onSpanClick(view, span);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
				ds.setColor(Color.parseColor("#000000"));
			}
		};

		ssBuilder.setSpan(clickable, start, end, flags);
		if (removeUrlSpan) {
			ssBuilder.removeSpan(span);
		}
	}

	/**
	 * 把Html文本设置到textView上，链接显示为灰色
	 */
	public SpannableStringBuilder setHtmlWithGrayLinks(@NonNull TextView textView, @NonNull String string,
			final SpanClickListener spanClickListener) {
		Spanned spanned = Html.fromHtml(string);
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);

		URLSpan[] urlSpans = ssBuilder.getSpans(0, spanned.length(), URLSpan.class);
		ForegroundColorSpan[] colorSpans = ssBuilder.getSpans(0, spanned.length(), ForegroundColorSpan.class);

		for (final URLSpan span : urlSpans) {
			makeGrayClickable(ssBuilder, span, spanClickListener, true);
		}

		restoreForegroundColors(ssBuilder, colorSpans);
		textView.setText(ssBuilder);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		return ssBuilder;
	}

	/**
	 * 恢复颜色
	 */
	public void restoreForegroundColors(SpannableStringBuilder ssBuilder, ForegroundColorSpan[] colorSpans) {
		for (int i = colorSpans.length - 1; i >= 0; --i) {
			ForegroundColorSpan colorSpan = colorSpans[i];
			int start = ssBuilder.getSpanStart(colorSpan);
			int end = ssBuilder.getSpanEnd(colorSpan);
			int flags = ssBuilder.getSpanFlags(colorSpan);

			// A copy with the same color, range and flags is added after the existing spans; the
			// original stays.
			ssBuilder.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), start, end, flags);
		}
	}

	/**
	 * Like makeBlackClickable, but without underline and in a fixed gray. removeUrlSpan decides
	 * whether the original URLSpan stays on the range.
	 */
	public void makeGrayClickable(final SpannableStringBuilder ssBuilder, final URLSpan span,
			final SpanClickListener spanClickListener, boolean removeUrlSpan) {
		int start = ssBuilder.getSpanStart(span);
		int end = ssBuilder.getSpanEnd(span);
		int flags = ssBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				if (spanClickListener != null) {
					spanClickListener.onSpanClick(view, span);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#a2a098"));
			}
		};

		ssBuilder.setSpan(clickable, start, end, flags);
		if (removeUrlSpan) {
			ssBuilder.removeSpan(span);
		}
	}

	public static boolean isSignedInteger(String str) {
		// Matches an optional sign followed by digits of any length, so numbers too large for
		// isInteger still match; a null string throws NullPointerException.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Receives the original URLSpan, whose getURL still gives the target even after the span was
	 * removed from the text.
	 */
	public interface SpanClickListener {
		public void onSpanClick(View view, URLSpan span);

	}
}
