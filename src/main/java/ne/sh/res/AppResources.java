package ne.sh.res;

import com.netease.meetingstoneapp.R;

/**
 * The app's resource ids under the name its chat and picture screens use: each is the id of the
 * one resource set (R). ne.sh.app.AppResources and ne.sh.resource.AppResources are this class
 * under their other names.
 */
public class AppResources {

    public static final class color {
    }

    public static final class drawable {
        public static final int bg_chat_action_selected = R.drawable.bg_chat_action_selected;
        public static final int bg_chat_popup_mask_left = R.drawable.bg_chat_popup_mask_left;
        public static final int bg_chat_popup_mask_right = R.drawable.bg_chat_popup_mask_right;
        public static final int btn_keyboard_blue = R.drawable.btn_keyboard_blue;
        public static final int btn_smile_blue = R.drawable.btn_smile_blue;
        public static final int chat_bg_dialog_me = R.drawable.chat_bg_dialog_me;
        public static final int chat_bg_dialog_other = R.drawable.chat_bg_dialog_other;
        public static final int chat_ico_emoji = R.drawable.chat_ico_emoji;
        public static final int chat_ico_hos01 = R.drawable.chat_ico_hos01;
        public static final int d1 = R.drawable.d1;
        public static final int d2 = R.drawable.d2;
        public static final int default_img = R.drawable.default_img;
        public static final int default_img_failed = R.drawable.default_img_failed;
        public static final int face_01 = R.drawable.face_01;
        public static final int face_02 = R.drawable.face_02;
        public static final int face_del_icon = R.drawable.face_del_icon;
        public static final int icon_chat_share_logo_nga = R.drawable.icon_chat_share_logo_nga;
        public static final int icon_wow = R.drawable.icon_wow;
        public static final int qr_code_no_found = R.drawable.qr_code_no_found;
    }

    public static final class id {
        public static final int add_loading = R.id.add_loading;
        public static final int add_loading_turn = R.id.add_loading_turn;
        public static final int btn_expression = R.id.btn_expression;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_sendImage = R.id.btn_sendImage;
        public static final int chat_chatpage_bottom_expression = R.id.chat_chatpage_bottom_expression;
        public static final int chat_chatpage_listview = R.id.chat_chatpage_listview;
        public static final int chat_sysmsg_title = R.id.chat_sysmsg_title;
        public static final int chatpage_bottom_expression_selector = R.id.chatpage_bottom_expression_selector;
        public static final int chatpage_main = R.id.chatpage_main;
        public static final int item_iv_face = R.id.item_iv_face;
        public static final int iv_bubble = R.id.iv_bubble;
        public static final int iv_error = R.id.iv_error;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_pic = R.id.iv_pic;
        public static final int layout_bottom = R.id.layout_bottom;
        public static final int layout_indicator = R.id.layout_indicator;
        public static final int main_title_bar_title = R.id.main_title_bar_title;
        public static final int message_item_thumb_progress_bar = R.id.message_item_thumb_progress_bar;
        public static final int message_item_thumb_progress_cover = R.id.message_item_thumb_progress_cover;
        public static final int message_item_thumb_progress_text = R.id.message_item_thumb_progress_text;
        public static final int message_item_thumb_thumbnail = R.id.message_item_thumb_thumbnail;
        public static final int mian_title_bar_left_view = R.id.mian_title_bar_left_view;
        public static final int mian_title_bar_right_view = R.id.mian_title_bar_right_view;
        public static final int nameicon = R.id.nameicon;
        public static final int pic_r = R.id.pic_r;
        public static final int pic_w = R.id.pic_w;
        public static final int send_status = R.id.send_status;
        public static final int status_progress_bar = R.id.status_progress_bar;
        public static final int textViewNotification = R.id.textViewNotification;
        public static final int textViewTime = R.id.textViewTime;
        public static final int tv_chat_content = R.id.tv_chat_content;
        public static final int tv_name = R.id.tv_name;
        public static final int vp_expression = R.id.vp_expression;
        public static final int watchOri = R.id.watchOri;
        public static final int watch_image_view = R.id.watch_image_view;
        public static final int watch_image_view_gif = R.id.watch_image_view_gif;
        public static final int yx_et_input = R.id.yx_et_input;
    }

    public static final class layout {
        public static final int item_face = R.layout.item_face;
        public static final int item_face_heroes = R.layout.item_face_heroes;
    }

    public static final class string {
    }
}
