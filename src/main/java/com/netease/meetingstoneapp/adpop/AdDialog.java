/*
 * Full-screen promotional popup showing a remote image and a single button, optionally linked to a
 * web page. The owner calls displayPopup, which shows the dialog and triggers onCreate to inflate
 * the layout, then calls loadImage to fill the image. Both the image and the button open the link
 * in WebViewActivity when a non-empty url was given; otherwise they only dismiss the dialog.
 */
package com.netease.meetingstoneapp.adpop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdDialog extends Dialog implements android.view.View.OnClickListener{

    private ImageView popupImage;
    private Button okButton;
    private LayoutInflater inflater;
    private Context context;
    private String url;

    /**
     * A null or empty url makes the dialog purely informational: the button only closes it and
     * tapping the image does nothing beyond dismissing.
     */
    public AdDialog(Context context,String url) {
        super(context,R.style.popDialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View layout = inflater.inflate(R.layout.main_dialogpop, null);
        okButton = (Button) layout.findViewById(R.id.ikonw);
        popupImage = (ImageView) layout.findViewById(R.id.popupAlertImage);
        setContentView(layout);
        okButton.setOnClickListener(this);
        popupImage.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // The button label follows the url: a details label when a link exists, an acknowledgement
        // label when it does not.
        if (url != null && !url.equals("")) {
            okButton.setText("了解详情");
        } else {
            okButton.setText("我知道啦");
        }
    }

    public void displayPopup() {
        // The no-title feature has to be requested before content is set, which happens in
        // onCreate during the first show(), so this call must come before show().
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Here the dialog is dismissed before the page opens, while the button case opens
            // first and dismisses after; both end with the page shown and the dialog closed.
            case R.id.popupAlertImage:
                dismiss();
                if (url != null && !url.equals("")) {
                    WebViewActivity.openPage(context, "详情", url, false, null,null, 0);
                }
                break;
            case R.id.ikonw:
                if (url != null && !url.equals("")) {
                    WebViewActivity.openPage(context, "详情", url, false, null,null, 0);
                    dismiss();
                } else {
                    dismiss();
                }
                break;
        }

    }

    /**
     * popupImage is assigned only in onCreate, so this must be called after displayPopup; calling
     * it earlier would pass a null view to the loader.
     */
    public void loadImage(String s) {
        ImageLoader.getInstance().displayImage(s,popupImage);
    }
}
