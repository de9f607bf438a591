/*
 * Builds a popup window from the delete_chat layout with an optional title, content and two button
 * texts, and each button passes its click and the popup to a listener the caller supplies. Builder
 * collects settings through chainable setters, and create() reads them once to inflate the view,
 * size the window, fill in the texts and wire the buttons. create() also dims the hosting
 * activity's window at once and installs a dismiss listener that sets it back to full opacity, so
 * the context given to Builder must be an Activity.
 */
package com.netease.meetingstoneapp.personInfo.popup;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;

/**
 * Popup window with a title, content text and ok/cancel buttons, inflated from the delete_chat layout.
 */
public class DeleteChatPopup extends PopupWindow {
    public DeleteChatPopup() {
        super();
    }
    public DeleteChatPopup(View contentView) {
        super(contentView);
    }
    /**
     * create() uses this form, with either explicit pixel sizes or WRAP_CONTENT for both
     * dimensions.
     */
    public DeleteChatPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class Builder {

        private Context context;
        private ClickListener cancelListener, okListener;
        private String title, content, cancelText, okText;
        private int width = 0;
        private int height = 0;
        /**
         * create() assigns this field, and the button click handlers read it at click time, so
         * after a second create() on the same builder the buttons of the earlier popup receive the
         * newer popup.
         */
        private DeleteChatPopup popup;
        private int screenWidth;
        /**
         * These pixels are subtracted from width, and only when both width and height are
         * non-zero.
         */
        private int widthOffset = 0;

        /**
         * Reads the display width in pixels once; create() later casts the context to Activity, so
         * passing any other Context fails there with a ClassCastException.
         */
        public Builder(Context context) {
            this.context = context;
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }

        public Builder setWidthOffset(int widthOffset) {
            this.widthOffset = widthOffset;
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

        public Builder setOkListener(ClickListener listener) {
            this.okListener = listener;
            return this;
        }

        public Builder setCancelListener(ClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Set positive button text and its listener.
         */
        public Builder setOkButton(String okText, ClickListener listener) {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        /**
         * Set negative button text and its listener.
         */
        public Builder setCancelButton(String cancelText, ClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public DeleteChatPopup create() {
            View view = LayoutInflater.from(context).inflate(R.layout.delete_chat, null);
            // An explicit size is used only when both width and height are set: width 1080, height
            // 400 and offset 60 give a 1020 x 400 window, and if either is 0 both dimensions wrap
            // the content.
            if (width != 0 && height != 0) {
                popup = new DeleteChatPopup(view, width - widthOffset, height);
            } else {
                popup = new DeleteChatPopup(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            popup.setContentView(view);

            // Set title
            if (title != null) {
                TextView tv = (TextView) view.findViewById(R.id.tv_title);
                tv.setText(title);
            }

            // Set content
            if (content != null) {
                TextView tv = (TextView) view.findViewById(R.id.tv_content);
                tv.setText(content);
            }

            // Set the ok button
            Button ok = (Button) view.findViewById(R.id.location_ok);
            // Both buttons are looked up whether or not they were configured; a null text keeps
            // the layout's own label.
            Button cancel = (Button) view.findViewById(R.id.location_cancle);
            if (okText != null) {
                ok.setText(okText);
            }
            // With no listener the button gets no click handler and clicking it does nothing;
            // dismissing is left to the listener through its popup argument.
            if (okListener != null) {
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        okListener.onClick(v, popup);
                    }
                });
            }

            // Set the cancel button
            if (cancelText != null) {
                cancel.setText(cancelText);
            }
            if (cancelListener != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(v, popup);
                    }
                });
            }
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // Dim the activity window while the popup is shown
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // The dimming happens when create() runs, before the popup is shown, and only
            // dismissal undoes it.
            lp.alpha = 0.7f;
            ((Activity) context).getWindow().setAttributes(lp);

            // Restore the window brightness when the popup is dismissed
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                    // Resets to full opacity rather than to whatever value the window had before
                    // dimming.
                    lp.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(lp);
                }
            });
            return popup;
        }

        /**
         * ClickListener interface for popup window
         */
        public interface ClickListener {
            /**
             * Receives the clicked view and the popup that owns it, so the handler can dismiss the
             * popup.
             */
            void onClick(View v, final PopupWindow pop);
        }
    }
}
