/*
 * Declares a callback that receives the clicked View.
 */
package ne.sh.chat.viewholder;

import android.view.View;

public interface OnViewClickListener {
    void onViewClick(View view);

}
