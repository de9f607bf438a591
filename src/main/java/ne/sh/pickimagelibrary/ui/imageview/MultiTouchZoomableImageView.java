package ne.sh.pickimagelibrary.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

/** ZoomImageView (pinch zoom is multi-touch already) under the name the paged preview uses. */
public class MultiTouchZoomableImageView extends ZoomImageView {
    public MultiTouchZoomableImageView(Context context) {
        super(context);
    }

    public MultiTouchZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
