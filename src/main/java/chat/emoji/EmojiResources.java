package chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The emoji tags ("[name]") and their pictures, as the face and hero emoji managers loaded them
 * from the assets "emoji" and "heroes".
 */
public class EmojiResources {
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

    public static Pattern getEmojiPattern() {
        return EMOJI_PATTERN;
    }

    /** The picture of a loaded face or hero emoji tag, or null for a tag that none of them has. */
    public static Drawable getEmojiDrawable(Context context, String tag) {
        int resId = findResId(FaceEmojiManager.getInstance().pages, tag);
        if (resId == 0) {
            resId = findResId(HeroEmojiManager.getInstance().pages, tag);
        }
        return resId == 0 ? null : context.getResources().getDrawable(resId);
    }

    private static int findResId(List<List<EmojiItem>> pages, String tag) {
        for (List<EmojiItem> page : pages) {
            for (EmojiItem item : page) {
                if (tag.equals(item.getText())) {
                    return item.getResId();
                }
            }
        }
        return 0;
    }
}
