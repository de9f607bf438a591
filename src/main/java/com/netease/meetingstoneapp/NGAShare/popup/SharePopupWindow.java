/*
 * Builds and configures a share dialog shown as a popup window, for sending to one recipient or to
 * several. The nested Builder collects texts, listeners, recipients, size and preview image paths;
 * buildMulti or buildSingle then inflates the share layout, fills recipient avatars, shows an
 * optional preview image, and wires the confirm and cancel buttons to OnShareActionListener along
 * with the leave-word text. Both build methods dim the host Activity window to 0.7 alpha straight
 * away and restore it to 1 only when the popup is dismissed. The Builder's context is cast to
 * Activity in both build methods, so it must be one.
 */
package com.netease.meetingstoneapp.NGAShare.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.utils.commom.misc.ScreenUtil;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/***************************************
 * --> PopupWindow 封装类, 为通用弹窗提供简便的实现方法.
 **************************************/
public class SharePopupWindow extends PopupWindow {
    private static final String TAG = "NgaShareWindow";


    public SharePopupWindow() {
    }

    public SharePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Both build methods use this constructor, passing either the Builder's explicit size or
     * WRAP_CONTENT for both dimensions.
     */
    public SharePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 构建者模式
     */
    public static class Builder {
        /**
         * Cast to Activity in buildMulti and buildSingle to reach the window attributes, so any
         * other Context type fails there with a ClassCastException.
         */
        private Context context;
        /**
         * Both listeners are optional; when one is null, its button gets no click handler at all.
         */
        private OnShareActionListener confirmListener;
        private OnShareActionListener cancelListener;

        private String confirmText;
        private String cancelText;
        private String name;
        private String content;
        private String imagePath;
        private String backupImagePath;
        /**
         * Zero means unset. Both width and height must be nonzero for an explicit size to be used;
         * otherwise the popup wraps its content.
         */
        private int width = 0;
        private int height = 0;
        /**
         * Subtracted only from width and only when an explicit size applies, e.g. width 1080 with
         * margin 80 gives a 1000-pixel popup.
         */
        private int widthMargin = 0; // 从宽度中扣除的边距


        /**
         * Read only by buildSingle; recentContact takes precedence over contact when both are set.
         */
        private CustomerRecentContact recentContact;

        private Contact contact;

        /**
         * Read only by buildMulti, together with contacts.
         */
        private ArrayList<CustomerRecentContact> recentContacts;

        private ArrayList<Contact> contacts;

        /**
         * Replaced on every build call. The button listeners read this field when clicked, not
         * when built, so after a second build, listeners from the first window receive the newer
         * window.
         */
        private SharePopupWindow popupWindow;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWidthMargin(int margin) {
            this.widthMargin = margin;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setConfirmListener(OnShareActionListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelListener(OnShareActionListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Overwrites any listener set earlier through setConfirmListener, and the reverse also
         * holds, because both write the same field.
         */
        public Builder setConfirmButton(String confirmText, OnShareActionListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelButton(String cancelText, OnShareActionListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setRecentContact(CustomerRecentContact contact) {
            this.recentContact = contact;
            return this;
        }

        public Builder setContact(Contact contact) {
            this.contact = contact;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setRecentContacts(ArrayList<CustomerRecentContact> contacts) {
            this.recentContacts = contacts;
            return this;
        }

        public Builder setContacts(ArrayList<Contact> contacts) {
            this.contacts = contacts;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * Consulted only when imagePath is null or names a file that does not exist.
         */
        public Builder setBackupImagePath(String backupImagePath) {
            this.backupImagePath = backupImagePath;
            return this;
        }

        /**
         * The multi flag is a boxed Boolean that is unboxed by the if test, so passing null throws
         * a NullPointerException. Single mode shows one avatar; multi mode adds one grid cell for
         * every recentContacts entry and then every contacts entry.
         */
        public SharePopupWindow buildMulti(Boolean multi) {
            final View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);


            if (!multi) {
                contentView.findViewById(R.id.llyt_share_signal).setVisibility(View.VISIBLE);
                // An avatar appears only for a list of exactly one entry. For example, with two
                // recent contacts and one contact, the first test fails and the contact's
                // thumbnail is shown instead. With neither list holding one entry, iv_pic is left
                // as the layout defines it.
                if (recentContacts != null && recentContacts.size() == 1) {
                    loadRecentContactIcon(recentContacts.get(0), (ImageView) contentView.findViewById(R.id.iv_pic));
                } else if (contacts != null && contacts.size() == 1) {
                    loadContactThumbnail(contacts.get(0), (ImageView) contentView.findViewById(R.id.iv_pic));
                }


            } else {
                GridLayout layout = (GridLayout) contentView.findViewById(R.id.gdyt_share_multi);
                layout.setVisibility(View.VISIBLE);
                if (recentContacts != null) {
                    for (CustomerRecentContact contact : recentContacts) {
                        // Each cell is inflated without a parent and then added, so the GridLayout
                        // supplies its own default layout params for every cell.
                        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_share_image, null);
                        layout.addView(view);
                        loadRecentContactIcon(contact, (ImageView) view.findViewById(R.id.iv_pic));
                    }
                }
                if (contacts != null) {
                    for (Contact contact : contacts) {
                        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_share_image, null);
                        layout.addView(view);
                        loadContactThumbnail(contact, (ImageView) view.findViewById(R.id.iv_pic));
                    }
                }

            }


            // 根据构造方法创建弹窗对象
            if (width != 0 && height != 0) {
                // With width 720, height 500 and margin 40, the popup is 680 by 500 pixels.
                popupWindow = new SharePopupWindow(contentView, width - widthMargin, height);
            } else {
                popupWindow = new SharePopupWindow(contentView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setContentView(contentView);

            if (content != null) {
                ((TextView) contentView.findViewById(R.id.tv_content)).setText(content);
            }
            if (name != null) {
                ((TextView) contentView.findViewById(R.id.tv_name)).setText(name);
            }
            // If either path is set, the text content is hidden and the container is resized to
            // 313 by 426 dp. The preview view becomes visible even when neither file exists, in
            // which case it stays empty.
            if (backupImagePath!=null || imagePath!=null){
                contentView.findViewById(R.id.tv_content).setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.findViewById(R.id.rlyt_ngashare_container).getLayoutParams();
                lp.width = ScreenUtil.dpToPx(313.0F);
                lp.height = ScreenUtil.dpToPx(426.0F);
                contentView.findViewById(R.id.rlyt_ngashare_container).setLayoutParams(lp);
                ImageView iv_share_img = (ImageView) contentView.findViewById(R.id.iv_share_img);
                iv_share_img.setVisibility(View.VISIBLE);
                // The bitmap is decoded at full size on the calling thread; a file that exists but
                // cannot be decoded yields null, which clears the image.
                if (imagePath != null && new File(imagePath).exists()){
                    iv_share_img.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }else if(backupImagePath != null && new File(backupImagePath).exists()){
                    iv_share_img.setImageBitmap(BitmapFactory.decodeFile(backupImagePath));
                }
            }

            Button ok = (Button) contentView.findViewById(R.id.location_ok);
            Button cancle = (Button) contentView.findViewById(R.id.location_cancle);

            if (confirmText != null) {
                ok.setText(confirmText);
            }
            if (confirmListener != null) {
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The leave-word field is looked up on each click, and its current text is
                        // passed on. Neither button dismisses the popup itself, so the listener
                        // must call dismiss on the supplied window if it should close.
                        confirmListener.onAction(v, popupWindow, ((EditText) contentView.findViewById(R.id.et_leave_word)).getText().toString());
                    }
                });
            }

            if (cancelText != null) {
                cancle.setText(cancelText);
            }
            if (cancelListener != null) {
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onAction(v, popupWindow, ((EditText) contentView.findViewById(R.id.et_leave_word)).getText().toString());
                    }
                });
            }

            // Focusable lets the leave-word EditText take keyboard input inside the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // A tap on the content background toggles the soft keyboard with HIDE_NOT_ALWAYS,
            // which hides it when shown, rather than passing the tap through.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            // The dim is applied during the build, before the popup is shown. Only the dismiss
            // listener below restores full opacity, so a built popup that is never shown and
            // dismissed leaves the Activity dimmed.
            WindowManager.LayoutParams lp= ((Activity)context).getWindow().getAttributes();
            lp.alpha=0.7f;
            ((Activity)context).getWindow().setAttributes(lp);

            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();
                    lp.alpha=1f;
                    ((Activity)context).getWindow().setAttributes(lp);
                }
            });

            return popupWindow;
        }

        /**
         * Single-recipient variant: the avatar and name come from recentContact, or else from
         * contact. The leave-word field is hidden, and a different preview view with a shorter
         * container is used.
         */
        public SharePopupWindow buildSingle() {
            View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);
            view.findViewById(R.id.llyt_share_signal).setVisibility(View.VISIBLE);

            if (recentContact != null) {
                loadRecentContactIcon(recentContact, (ImageView) view.findViewById(R.id.iv_pic));
                // Overwrites the name field, so a name from setName is ignored whenever a
                // recipient is set, and the recipient's name stays on the Builder for any later
                // build.
                name = recentContact.getName();
            } else if (contact != null) {
                loadContactThumbnail(contact, (ImageView) view.findViewById(R.id.iv_pic));
                name = contact.getName();
            }

            // 根据构造方法创建弹窗对象
            if (width != 0 && height != 0) {
                popupWindow = new SharePopupWindow(view, width - widthMargin, height);
            } else {
                popupWindow = new SharePopupWindow(view, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setContentView(view);

            if (content != null) {
                ((TextView) view.findViewById(R.id.tv_content)).setText(content);
            }
            if (name != null) {
                ((TextView) view.findViewById(R.id.tv_name)).setText(name);
            }
            if (backupImagePath!=null || imagePath!=null){
                view.findViewById(R.id.tv_content).setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.findViewById(R.id.rlyt_ngashare_container).getLayoutParams();
                lp.width = ScreenUtil.dpToPx(313.0F);
                // Shorter than buildMulti's 426 dp, with the preview drawn in iv_share_img2
                // instead of iv_share_img.
                lp.height = ScreenUtil.dpToPx(326.0F);
                view.findViewById(R.id.rlyt_ngashare_container).setLayoutParams(lp);
                ImageView iv_share_img = (ImageView) view.findViewById(R.id.iv_share_img2);
                iv_share_img.setVisibility(View.VISIBLE);
                if (imagePath != null && new File(imagePath).exists()){
                    iv_share_img.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }else if(backupImagePath != null && new File(backupImagePath).exists()){
                    iv_share_img.setImageBitmap(BitmapFactory.decodeFile(backupImagePath));
                }
            }

            Button ok = (Button) view.findViewById(R.id.location_ok);
            Button cancle = (Button) view.findViewById(R.id.location_cancle);
            // Captured once here, unlike buildMulti's per-click lookup. Because the field is
            // hidden, the listeners normally receive whatever text the layout gives it, not user
            // input.
            final EditText editText =(EditText) view.findViewById(R.id.et_leave_word);
            editText.setVisibility(View.GONE);

            if (confirmText != null) {
                ok.setText(confirmText);
            }
            if (confirmListener != null) {
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmListener.onAction(v, popupWindow, editText.getText().toString());
                    }
                });
            }

            if (cancelText != null) {
                cancle.setText(cancelText);
            }
            if (cancelListener != null) {
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onAction(v, popupWindow, editText.getText().toString());
                    }
                });
            }

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Same dim-and-restore pairing as in buildMulti, with the same effect if the popup is
            // never dismissed.
            WindowManager.LayoutParams lp= ((Activity)context).getWindow().getAttributes();
            lp.alpha=0.7f;
            ((Activity)context).getWindow().setAttributes(lp);

            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();
                    lp.alpha=1f;
                    ((Activity)context).getWindow().setAttributes(lp);
                }
            });
            return popupWindow;
        }


        /**
         * Chooses an image source by recipient type. A null type loads nothing. WOWINFO loads the
         * user's head image by uid through AvatarLoader, with a size derived from that uid. Guild,
         * realm and region types load the icon URL with the guild avatar options. Every other type
         * loads it with the round avatar options.
         */
        public void loadRecentContactIcon(CustomerRecentContact recentContact, final ImageView iv_pic) {

            if (recentContact.getType() != null) {
                switch (recentContact.getType()) {
                    case WOWINFO:
                        AvatarLoader.getInstance().displayHeadImage(context, iv_pic,
                                AvatarUtils.getAvatarSize(recentContact.getUid()), recentContact.getUid(), false, null);
                        break;
                    case WOWGUILD:
                    case WOWREALM:
                    case WOWREGION:
                        ImageLoader.getInstance().displayImage(recentContact.getIconurl(), iv_pic,
                                BaseApplication.getInstance().guildAvatarOptions);
                        break;
                    default:
                        ImageLoader.getInstance().displayImage(recentContact.getIconurl(), iv_pic,
                                BaseApplication.getInstance().roundAvatarOptions);
                        break;
                }
            }
        }


        /**
         * 加载联系人缩略图并显示为圆形
         */
        public void loadContactThumbnail(Contact contact, final ImageView imageView) {
            // Glide loads the thumbnail as a center-cropped bitmap; setResource is overridden so
            // the result is wrapped in a circular RoundedBitmapDrawable instead of being set
            // directly.
            Glide.with(imageView.getContext()).load(contact.getThumbnail()).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(final Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }


        /**
         * Receives the clicked button, the popup it belongs to, and the leave-word text at click
         * time; handling the click, including dismissing, is left to the implementation.
         */
        public interface OnShareActionListener {
            public void onAction(View view, PopupWindow popupWindow, String LeaveWord);
        }
    }
}
