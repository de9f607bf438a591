/*
 * Groups one avatar ImageView and six TextViews as package-private fields, with no behavior of its
 * own.
 */
package netease.ssapp.frame.personalcenter.letter.dataHelper;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView messageView;
    TextView statusView;
    TextView timeView;
    TextView countView;
    TextView actionView;
}
