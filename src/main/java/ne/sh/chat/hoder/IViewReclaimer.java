/*
 * Callback contract that hands one view over to be reclaimed; implementers decide how.
 */
package ne.sh.chat.hoder;

import android.view.View;

/**
 * 视图回收
 */

public interface IViewReclaimer {
    void reclaimView(View view);
}
