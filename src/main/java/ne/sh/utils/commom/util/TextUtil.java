/*
 * Helpers for reading and clearing EditText or TextView text, and for showing HTML with clickable
 * links in a TextView. The HTML path parses markup with Html.fromHtml and replaces every URLSpan
 * with an underlined ClickableSpan that forwards taps to an OnLinckableClickLisener_. It then
 * re-adds copies of each ForegroundColorSpan and installs the result with LinkMovementMethod. The
 * span methods are instance methods, so callers need a TextUtil object, while the text helpers are
 * static.
 */
package ne.sh.utils.commom.util;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

@SuppressWarnings("unused")
public class TextUtil {

    /**
     * @param str
     * @return true if str is null or blank
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty because of the trim.
        return (str == null || str.trim().equals("")) ? true : false;
    }

    /**
     * 16进制转10进制
     *
     * @param str
     * @return
     */
    public static int change16Bit(String str) {
        // Removes the "0x" prefix and parses the rest as base 16, e.g. "0x1F" becomes "1F" and
        // then 31; input that isn't valid hex throws NumberFormatException.
        return Integer.parseInt(str.replace("0x", ""), 16);
    }

    public static String getEditText(EditText temp) {
        return temp.getText().toString().trim();
    }

    /**
     * Wraps a non-empty user name in reply markers.
     *
     * @param temp
     * @return
     */
    public static String getReplyUser(TextView temp) {
        String ret = temp.getText().toString();
        // No trimming is done: "Bob" becomes "!~Bob~!", and only an exactly empty string is
        // returned unchanged.
        return ret.equals("") ? ret : "!~" + ret + "~!";
    }

    public static void cleanText(EditText edittext) {
        edittext.getText().clear();
        edittext.setText("");
    }

    public SpannableStringBuilder setTextViewHTMLWithColorLink(
            @NonNull TextView txetview, @NonNull String html,
            final OnLinckableClickLisener_ listener) {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Both span lists are taken from the parsed text before anything changes, so the steps
        // below work on the original URL and colour spans.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        ForegroundColorSpan[] foregroundColorSpens = strBuilder.getSpans(0, sequence.length(),
                ForegroundColorSpan.class);
        for (final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, listener);
        }
        makeTextColorful(strBuilder, foregroundColorSpens);
        txetview.setText(strBuilder);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the links would not
        // respond to taps.
        txetview.setMovementMethod(LinkMovementMethod.getInstance());
        return strBuilder;
    }

    public void makeTextColorful(SpannableStringBuilder strBuilder,
                                 ForegroundColorSpan[] foregroundColorSpens) {
        // Each colour span gets a new copy over the same range with the same flags, set after the
        // link spans were added; the original colour spans stay in place.
        for (int i = foregroundColorSpens.length - 1; i >= 0; i--) {
            ForegroundColorSpan foregroundColorSpan = foregroundColorSpens[i];
            int start = strBuilder.getSpanStart(foregroundColorSpan);
            int end = strBuilder.getSpanEnd(foregroundColorSpan);
            int flags = strBuilder.getSpanFlags(foregroundColorSpan);
            strBuilder.setSpan(
                    new ForegroundColorSpan(
                            foregroundColorSpan.getForegroundColor()),
                    start, end, flags);
        }
    }

    public void makeLinkClickable(SpannableStringBuilder strBuilder,
                                  final URLSpan span, final OnLinckableClickLisener_ listener) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so only underlining is applied and ClickableSpan's default
                // link colour is not.
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickListener(view, span);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves the new span as the only clickable one on that range, so a
        // tap reaches the listener instead of URLSpan's own click handling.
        strBuilder.removeSpan(span);
    }

    public interface OnLinckableClickLisener_ {
        void onClickListener(View view, URLSpan span);
    }

}
