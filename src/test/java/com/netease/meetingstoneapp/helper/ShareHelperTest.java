/*
 * Checks ShareHelper.saveScrollShot and toPublicPath with native graphics, so saved bitmaps have
 * real sizes. A ScrollView that has not been laid out gives null. One laid out at 120 by 300 over
 * content 900 pixels tall saves an image 120 by 900.
 */
package com.netease.meetingstoneapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {

    /** The damage and treat screens share the whole scrolled content, not just its visible part. */
    @Test
    public void scrollShotHoldsTheWholeContentAndAViewNotLaidOutGivesNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScrollView scroll = new ScrollView(app);
        LinearLayout content = new LinearLayout(app);
        scroll.addView(content);
        // Before measure and layout the view has no size, and null is expected.
        assertNull(new ShareHelper().saveScrollShot(app, scroll));

        // The content is three times the 300-pixel viewport, so a shot of only the visible part
        // would be 300 tall instead of 900.
        content.setMinimumHeight(900);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 120, 300);
        String path = new ShareHelper().saveScrollShot(app, scroll);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(120, saved.getWidth());
        assertEquals(900, saved.getHeight());
        // Only the file name, from the last slash on, is compared: the public path may sit in
        // another folder but keeps the same name.
        assertEquals(path.substring(path.lastIndexOf('/')),
                new ShareHelper().toPublicPath(app, path).substring(path.lastIndexOf('/')));
    }
}
