/*
 * Turns chat message text into spannables and places that text into views: emoji codes become
 * image spans, and HTML anchor tags become underlined clickable spans. The display entry points
 * pass text through FaceEmojiManager and then HeroEmojiManager. applyEmojiToView then picks
 * background, padding and gravity from the message type and from whether the raw text holds a hero
 * emoji. The parse methods and replaceEmojiInRange instead match EmojiResources' pattern directly,
 * and each emoji image is sized by a scale factor in loadEmojiDrawable. All members are static and
 * keep no state between calls.
 */
package chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.app.R;
import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.utils.commom.misc.ScreenUtil;

public class EmojiTextHelper {

    /**
     * Fractions of an emoji drawable's intrinsic size, applied in loadEmojiDrawable;
     * replaceEmojiInRange uses the default and parseEmojiText the small one. Example: a
     * 64-pixel-wide image at 0.6 gets bounds 38 wide, since 38.4 is truncated by the int cast.
     */
    private static final float SCALE_DEFAULT = 0.6f;//这个值与图片大小有关系
    private static final float SCALE_SMALL = 0.45f;


    /**
     * Non-greedy, so two anchors on one line match separately instead of as one long span; since
     * "." excludes line breaks, an anchor split across lines is not matched.
     */
    private static Pattern LINK_PATTERN = Pattern.compile("<a.*?>.*?</a>");
    /**
     * Link span built from one anchor tag; start and end are positions in the text after the tag
     * has been replaced by its inner text, and setRange fills them before the span is attached.
     */
    private static class LinkSpan extends ClickableSpan {

        private String text;
        private String url;
        private int start;
        private int end;

        LinkSpan(String text, String url) {
            this.text = text;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link color set by the superclass and adds an underline so the link stands
            // out from message text.
            ds.setUnderlineText(true);
        }

        public String getText() {
            return text;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View widget) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    url = "http://" + url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void displayEmojiText(Context context, TextView view, String text, int state, int type, ImageView imageView) {
        displayEmojiTextScaled(context, view, text, state, SCALE_DEFAULT, type, imageView);
    }
    public static void displayEmojiBuilder(Context context, TextView view, SpannableStringBuilder text, int state, int type, ImageView imageView) {
        displayEmojiBuilderScaled(context, view, text, state, SCALE_DEFAULT, type, imageView);
    }

    public static void displaySmallEmojiText(Context context, TextView view, String text, int state, int type, ImageView imageView) {
        displayEmojiTextScaled(context, view, text, state, SCALE_SMALL, type, imageView);
    }

    /**
     * Only the face-emoji pass runs here, and the text is set with no background, padding or
     * gravity changes, unlike the display methods.
     */
    public static void setEmojiBuilderToView(Context context, View view, SpannableStringBuilder text, int type) {
        SpannableString spannable = FaceEmojiManager.getInstance().replaceEmojis(context,text);
        setEmojiTextToView(view,spannable);
    }


    public static void setEmojiTextToView(Context context, View view, String text, int type) {
        SpannableString spannable = FaceEmojiManager.getInstance().replaceEmojis(context,text);
        setEmojiTextToView(view,spannable);

    }

    /**
     * A null spannable leaves the view untouched. Emoji messages (isEmoji, true when the raw text
     * has a hero emoji) lose their background and get vertical padding from the two dimension
     * resources. Otherwise normal and progress types get their own bubble backgrounds. Those two
     * types and system messages are centered when the spanned text is at most 5 characters, so
     * "ok" (2) is centered and "hello there" (11) is left-aligned.
     */
    private static void applyEmojiToView(Context context, View view, SpannableString spannable, boolean isEmoji, int type,ImageView imageview) {
        int top =  (int) context.getResources().getDimension(R.dimen.chat_item_margin_top_);
        int bot =  (int) context.getResources().getDimension(R.dimen.chat_item_margin_down_);
        if (spannable != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(spannable);
                if (isEmoji) {
                    textView.setBackgroundDrawable(null);
                    if (imageview!=null)
                        imageview.setVisibility(View.VISIBLE);
                    textView.setPadding(0, top,0, bot);
                } else {
                    if (imageview!=null)
                        imageview.setVisibility(View.VISIBLE);
                    if (type == BaseMessageViewHolder.TYPE_NORMAL) {
                        if (spannable.length()<=5){
                            textView.setGravity(Gravity.CENTER);
                        } else {
                            textView.setGravity(Gravity.LEFT);
                        }
                        textView.setBackgroundResource(R.drawable.me_chat_bg_talk2);
                    }

                    else if (type == BaseMessageViewHolder.TYPE_PROGRESS) {
                        if (spannable.length()<=5){
                            textView.setGravity(Gravity.CENTER);
                        } else {
                            textView.setGravity(Gravity.LEFT);
                        }
                        textView.setBackgroundResource(R.drawable.me_chat_bg_talk);
                    } else if (type == BaseMessageViewHolder.TYPE_SYSTEM) {
                        if (spannable.length()<=5){
                            textView.setGravity(Gravity.CENTER);
                        } else {
                            textView.setGravity(Gravity.LEFT);
                        }
                    }
                }
            } else if (view instanceof EditText) {
                ((EditText) view).setText(spannable);
            }
        }
    }

    /**
     * Sets the text with no styling; a null spannable leaves the view unchanged.
     */
    private static void setEmojiTextToView(View view, SpannableString spannable) {

        if (spannable != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(spannable);
            } else if (view instanceof EditText) {
                ((EditText) view).setText(spannable);
            }
        }
    }

    /**
     * Face codes are replaced first, and the hero pass then runs on that already-spanned result;
     * the emoji-only flag comes from the builder's raw text, not from the spans.
     */
    public static void displayEmojiBuilderScaled(Context context, View view, SpannableStringBuilder text, int state, float scale, int type,ImageView imageview) {
        SpannableString spannable = FaceEmojiManager.getInstance().replaceEmojis(context,text);
        applyEmojiToView(context, view,HeroEmojiManager.getInstance().replaceEmojis(context,spannable),HeroEmojiManager.getInstance().containsEmoji(context,text.toString()), type,imageview);
    }
    public static void displayEmojiTextScaled(Context context, View view, String text, int state, float scale, int type,ImageView imageView) {
        SpannableString spannable = FaceEmojiManager.getInstance().replaceEmojis(context,text);
        applyEmojiToView(context, view,HeroEmojiManager.getInstance().replaceEmojis(context,spannable),HeroEmojiManager.getInstance().containsEmoji(context,text),type,imageView);

    }

    public static void setEmojiTextToViewScaled(Context context, View view, String text, int isSystem, float scale) {
        SpannableString spannable = FaceEmojiManager.getInstance().replaceEmojis(context,text);
        setEmojiTextToView(view,spannable);

    }
    public static SpannableString parseEmojiText(Context context, String text) {
        return parseEmojiText(context, text, SCALE_SMALL, 0);
    }


    /**
     * Empty or null text yields an empty spannable. Each emoji-pattern match with a known drawable
     * becomes an ImageSpan over exactly the code's characters, so the string's content is
     * unchanged; matches with no drawable stay as plain text.
     */
    private static SpannableString parseEmojiText(Context context, String text, float scale, int align) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        final SpannableString spannableString = new SpannableString(text);
        Matcher m = EmojiResources.getEmojiPattern().matcher(text);
        while (m.find()) {
            int emojiStart = m.start();
            int emojiEnd = m.end();
            Drawable drawable = loadEmojiDrawable(context, text.substring(emojiStart, emojiEnd), scale);
            if (drawable != null) {
                ImageSpan span = new ImageSpan(drawable, align);
                spannableString.setSpan(span, emojiStart, emojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static SpannableString parseEmojiAndLinks(Context context, String text, float scale, int align) {
        return parseLinksAndEmoji(context, text, scale, align, true);
    }

    /**
     * Three phases whose order matters: anchors are replaced by their inner text first, emoji are
     * then matched on that rewritten text, and link spans are attached last using ranges recorded
     * in the rewritten text.
     */
    public static SpannableString parseLinksAndEmoji(Context context, String text, float scale, int
            align, boolean parseLinks) {
        List<LinkSpan> linkSpans = new ArrayList<>();

        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        Matcher matcherA = LINK_PATTERN.matcher(text);
        // Each replacement shortens the string, so the matcher is rebuilt and scans from the
        // start; earlier anchors are already gone, so it finds the next one. Example: "see <a
        // href="p">here</a>!" becomes "see here!" with link range 4 to 8.
        while (matcherA.find()) {
            int start = matcherA.start();
            int end = matcherA.end();

            // The inner text is never null here, because the pattern guarantees a ">" followed
            // later by a "<".
            LinkSpan linkSpan = parseLinkSpan(text.substring(start, end));
            text = text.substring(0, start) + linkSpan.getText() + text.substring(end);
            linkSpan.setRange(start, start + linkSpan.getText().length());
            linkSpans.add(linkSpan);
            matcherA = LINK_PATTERN.matcher(text);
        }

        final SpannableString spannableString = new SpannableString(text);

        Matcher m = EmojiResources.getEmojiPattern().matcher(text);
        while (m.find()) {
            int emojiStart = m.start();
            int emojiEnd = m.end();
            Drawable drawable = loadEmojiDrawable(context, text.substring(emojiStart, emojiEnd), scale);
            if (drawable != null) {
                ImageSpan span = new ImageSpan(drawable, align);
                spannableString.setSpan(span, emojiStart, emojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // With parseLinks false, anchors are still reduced to their inner text, only without
        // clickable spans.
        if (parseLinks) {
            for (LinkSpan linkSpan : linkSpans) {
                spannableString.setSpan(linkSpan, linkSpan.start, linkSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Only the range from start to start+count is scanned. Offsets found in the subsequence are
     * shifted by start, so a match at 0 to 4 with start 3 is spanned at 3 to 7. The guard skips
     * empty ranges and ranges past the end, and a code crossing the range edge is not matched.
     */
    public static void replaceEmojiInRange(Context context, Editable editable, int start, int count) {
        if (count > 0 && editable.length() >= start + count) {
            CharSequence sub = editable.subSequence(start, start + count);
            Matcher m = EmojiResources.getEmojiPattern().matcher(sub);
            while (m.find()) {
                int emojiStart = m.start() + start;
                int emojiEnd = m.end() + start;
                Drawable drawable = loadEmojiDrawable(context, editable.subSequence(emojiStart, emojiEnd).toString(), SCALE_DEFAULT);
                if (drawable != null) {
                    // ALIGN_BOTTOM sits the emoji on the bottom of the line instead of the text
                    // baseline.
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    editable.setSpan(span, emojiStart, emojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * ImageSpan measures and draws from the drawable's bounds, so they are set here to the scaled
     * intrinsic size; a tag with no drawable returns null, and callers then leave that text plain.
     */
    private static Drawable loadEmojiDrawable(Context context, String tag, float scale) {
        Drawable drawable = EmojiResources.getEmojiDrawable(context, tag);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int)
                    (drawable.getIntrinsicHeight() * scale));
        }
        return drawable;
    }


    /**
     * The url is the text between the first two double quotes of the tag, taken when "href"
     * appears in any letter case; the link text lies between the first ">" and the next "<".
     * Example: <a href="p">go</a> gives url "p" and text "go". A tag with no quoted value gives a
     * null url, which makes onClick return at once.
     */
    private static LinkSpan parseLinkSpan(String html) {
        String text = null;
        String url = null;
        if (html.toLowerCase().contains("href")) {
            int start = html.indexOf("\"");
            int end = html.indexOf("\"", start + 1);
            if (end > start) {
                url = html.substring(start + 1, end);
            }
        }
        int start = html.indexOf(">");
        int end = html.indexOf("<", start);
        if (end > start) {
            text = html.substring(start + 1, end);
        }
        return new LinkSpan(text, url);
    }
}
