/*
 * Groups one image view and six text views in package-private fields that code in this package
 * fills and reads.
 */
package netease.ssapp.frame.personalcenter.letter.dataHelper;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView iv_team_pic;
    TextView tv_team_name;
    TextView tv_msg_time;
    TextView tv_msg_action;
    TextView tv_ignore;
    TextView tv_agree;
    TextView rlt;
}
