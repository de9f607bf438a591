/*
 * A themed dialog shows one remote image and one button; with a non-empty redirect link, either
 * view opens that link in WebViewActivity and closes the dialog, otherwise both only close it.
 * Call showDialog before setAlertImage, since the views are looked up in onCreate, which runs
 * during the first show().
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

public class MainPopup extends Dialog implements android.view.View.OnClickListener {
    private Button ikonw;
    private ImageView popupAlertImage;
    private Context context;
    private String alert_redirect;
    private LayoutInflater inflater;

    public MainPopup(Context context,String alert_redirect) {
        super(context, R.style.popDialogTheme);
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.alert_redirect=alert_redirect;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View currentView = inflater.inflate(R.layout.main_dialogpop, null);
        ikonw = (Button) currentView.findViewById(R.id.ikonw);
        popupAlertImage = (ImageView) currentView.findViewById(R.id.popupAlertImage);
        setContentView(currentView);
        ikonw.setOnClickListener(this);
        popupAlertImage.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // The label is picked once, when the dialog is created: a details label when there is a
        // link, an acknowledge label when there is none.
        if(alert_redirect!=null&&!alert_redirect.equals("")){
            ikonw.setText("了解详情");
        }else{
            ikonw.setText("我知道啦");
        }
    }

    public void showDialog() {
        // Window features must be requested before a content view is set, and onCreate sets it
        // during show(), so this has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popupAlertImage:
                this.dismiss();
                // The image dismisses before the link check, so with no link it just closes the
                // popup.
                if(alert_redirect!=null&&!alert_redirect.equals("")){
                    WebViewActivity.openPage(context, "详情", alert_redirect, false,null,null,0);
                }
                break;
            case R.id.ikonw:
                if(alert_redirect!=null&&!alert_redirect.equals("")){
                    WebViewActivity.openPage(context, "详情", alert_redirect, false,null,null,0);
                    this.dismiss();
                }else {
                    this.dismiss();
                }
            default:
                break;
        }
    }

    /**
     * popupAlertImage is only assigned in onCreate, so this works only after the dialog has been
     * shown.
     */
    public void setAlertImage(String alertImageUrl){
        ImageLoader.getInstance().displayImage(alertImageUrl, popupAlertImage);
    }
}
