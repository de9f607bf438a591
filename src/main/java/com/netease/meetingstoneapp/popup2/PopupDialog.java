/*
 * Shows a two-button confirmation popup inflated from the delete_chat layout, with an optional
 * title, message, button labels and click handlers. The nested Builder gathers these values
 * through chained setters. build() creates the PopupDialog, fills the views, wires each handler
 * and dims the host Activity window; the popup's dismiss listener brightens the window again. The
 * three constructors only pass through to PopupWindow. Callers must pass an Activity as the
 * Context and show the returned popup themselves.
 */
package com.netease.meetingstoneapp.popup2;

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

public class PopupDialog extends PopupWindow {

    public PopupDialog() {
        super();
    }

    public PopupDialog(View contentView) {
        super(contentView);

    }

    public PopupDialog(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class Builder {
        private Context context;
        private int widthOffset = 0;
        private int width = 0;
        private int height = 0;


        private String positiveText;
        private String negativeText;
        private String titleText;
        private PopupDialog.Builder.OnButtonClickListener onPositiveListener;
        private PopupDialog.Builder.OnButtonClickListener onNegativeListener;

        private PopupDialog popupWindow;
        private String contentText;
        private int screenWidth;


        /**
         * Reads the display width in pixels once, at construction, into screenWidth. build() sizes
         * the popup from the width and height setters instead.
         */
        public Builder(Context context) {
            this.context = context;
            // 获取屏幕宽度
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;


        }

        /**
         * Handlers receive the popup along with the clicked view, so they can dismiss it
         * themselves.
         */
        public interface OnButtonClickListener{
            void onClick(View view, PopupWindow popupWindow);
        }
        public PopupDialog.Builder setNegativeListener(PopupDialog.Builder.OnButtonClickListener listener){
            this.onNegativeListener = listener;
            return this;

        }
        /**
         * Sets both the label and the listener. The same field is written by setNegativeListener,
         * so whichever of the two is called last decides the handler; the positive pair works the
         * same way.
         */
        public PopupDialog.Builder setNegativeButton(String text,PopupDialog.Builder.OnButtonClickListener listener){
            this.negativeText = text;
            onNegativeListener = listener;
            return this;
        }
        public PopupDialog.Builder setPositiveListener(PopupDialog.Builder.OnButtonClickListener listener){
            this.onPositiveListener = listener;
            return this;
        }
        public PopupDialog.Builder setPositiveButton(String text,PopupDialog.Builder.OnButtonClickListener listener){
            this.positiveText = text;
            onPositiveListener = listener;
            return this;
        }

        public PopupDialog.Builder setTitle(String title){
            this.titleText = title;
            return this;
        }
        public PopupDialog.Builder setContent(String content){
            this.contentText = content;
            return this;
        }
        public PopupDialog.Builder setWidth(int width){
            this.width = width;
            return this;
        }
        public PopupDialog.Builder setHeight(int height){
            this.height = height;
            return this;
        }
        /**
         * The offset is subtracted from the width only when both width and height are nonzero;
         * otherwise it has no effect.
         */
        public PopupDialog.Builder setWidthOffset(int widthOffset){
            this.widthOffset=widthOffset;
            return this;
        }


        public PopupDialog build(){
            View contentView = LayoutInflater.from(context).inflate(R.layout.delete_chat,null);
            // For example, width 600, offset 40 and height 300 give a 560x300 popup. If either
            // dimension is left at 0, both fall back to WRAP_CONTENT.
            if (width != 0 && height != 0) {
                popupWindow  = new PopupDialog(contentView, width-widthOffset,height);
            }else {
                popupWindow = new PopupDialog(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
            popupWindow.setContentView(contentView);

            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);

            // When a text is null, the view keeps the text defined in the layout.
            if (titleText != null){
                tvTitle.setText(titleText);
            }
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
            if (contentText != null){
                tvContent.setText(contentText);
            }
            Button btnPositive = (Button) contentView.findViewById(R.id.location_ok);
            Button btnNegative = (Button) contentView.findViewById(R.id.location_cancle);
            if (positiveText != null){
                btnPositive.setText(positiveText);
            }
            // Without a listener, no click handler is attached from code, and the popup does not
            // close itself when the button is tapped.
            if (onPositiveListener != null){
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // popupWindow is read from the builder field at click time. If build() is
                        // called twice on one Builder, the buttons of both popups receive the
                        // newest popup.
                        onPositiveListener.onClick(v,popupWindow);
                    }
                });
            }
            if (negativeText != null){
                btnNegative.setText(negativeText);

            }
            if (onNegativeListener != null){
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNegativeListener.onClick(v,popupWindow);
                    }
                });
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            //设置背景颜色变暗
            WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
            attributes.alpha = 0.7f;
            ((Activity)context).getWindow().setAttributes(attributes);

            // Resets the window alpha to 1 on every dismissal, including dismissals triggered from
            // the button handlers.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //设置背景颜色变亮
                    WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
                    attributes.alpha = 1f;
                    ((Activity)context).getWindow().setAttributes(attributes);
                }
            });
            return popupWindow;
        }



    }

}
