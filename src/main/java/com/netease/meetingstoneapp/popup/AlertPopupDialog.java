/*
 * Shows a titleless popup with an image and one button, and can open a detail web page at a
 * redirect URL. The constructor stores the URL, and onCreate inflates the layout, wires both the
 * button and the image to onClick, and picks the button text by whether the URL is non-empty.
 * showDialog requests the no-title feature before show, because a window feature must be requested
 * before content is set. loadImage needs popupImage, which exists only after onCreate has run, so
 * it has to follow showDialog.
 */
package com.netease.meetingstoneapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;

public class AlertPopupDialog extends Dialog implements View.OnClickListener{
    public AlertPopupDialog(Context context, String url){
        super(context, R.style.popDialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        redirectUrl = url;
    }
    private Context context;
    private LayoutInflater inflater;
    private Button confirmButton;
    private ImageView popupImage;
    private String redirectUrl;
    public void loadImage(String url){
        ImageLoader.getInstance().displayImage(url, popupImage);
    }
    public void showDialog(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        show();
    }
    @Override
    public void onClick(View v){
            int id=v.getId();
            // The button opens the page and then dismisses, while the image dismisses first and
            // then opens it; a null or empty URL only dismisses either way.
            switch(id){
                case R.id.ikonw:
                    if(redirectUrl != null && !redirectUrl.equals("")){
                        WebViewActivity.openPage(context,"详情",redirectUrl,false, null, null, 0);
                        this.dismiss();

                    }
                    else{
                        this.dismiss();
                    }
                    break;
                case R.id.popupAlertImage:
                    this.dismiss();
                    if(redirectUrl != null && !redirectUrl.equals("")){
                        WebViewActivity.openPage(context,"详情",redirectUrl,false, null, null, 0);

                    }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        View layout = inflater.inflate(R.layout.main_dialogpop,null);
        confirmButton = (Button) layout.findViewById(R.id.ikonw);
        popupImage = (ImageView) layout.findViewById(R.id.popupAlertImage);
        setContentView(layout);
        confirmButton.setOnClickListener(this);
        popupImage.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        if(redirectUrl != null && !redirectUrl.equals("")){
            confirmButton.setText("了解详情");
        }else{
            confirmButton.setText("我知道啦");
        }

    }
}
