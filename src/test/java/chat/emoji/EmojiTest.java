/*
 * Robolectric tests of the emoji code: FaceEmojiManager turning bracketed tags in a text into
 * image spans, and the first panel page together with the grid adapter that renders it. Both tests
 * share the manager singleton, which loaded() fills from the assets.
 */
package chat.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDrawable;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The singleton keeps its pages between tests, so emojis are loaded only while pages is still
     * empty.
     */
    private static FaceEmojiManager loaded() {
        FaceEmojiManager manager = FaceEmojiManager.getInstance();
        if (manager.pages.isEmpty()) {
            manager.loadEmojis(context());
        }
        return manager;
    }

    @Test
    public void knownTagsOfATextBecomePicturesAndUnknownOnesStayText() {
        SpannableString text = loaded().replaceEmojis(context(), "你好[微笑]和[没有]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The one span covers only the known tag: the two characters before it put its start at 2,
        // and the four-character tag ends it at 6.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
    }

    @Test
    public void theEmojiPanelPageHoldsTheAssetsEmojisPaddedAndEndsWithTheDeleteKey() {
        List<EmojiItem> page = loaded().pages.get(0);
        // Index 3 already holds a padding entry with no text, and index 20 holds the delete key.
        assertEquals(21, page.size());
        assertEquals("[微笑]", page.get(0).getText());
        assertNull(page.get(3).getText());
        assertEquals(R.drawable.face_del_icon, page.get(20).getResId());

        EmojiGridAdapter adapter = new EmojiGridAdapter(context(), page);
        View first = adapter.getView(0, null, null);
        ImageView icon = (ImageView) first.findViewById(R.id.item_iv_face);
        // The icon view carries as its tag the very EmojiItem it shows.
        assertSame(page.get(0), icon.getTag());
        View delete = adapter.getView(20, null, null);
        // ShadowDrawable reports which resource the delete icon's drawable was created from.
        ShadowDrawable shown = shadowOf(((ImageView) delete.findViewById(R.id.item_iv_face)).getDrawable());
        assertEquals(R.drawable.face_del_icon, shown.getCreatedFromResId());
    }
}
