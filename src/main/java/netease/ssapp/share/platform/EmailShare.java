/*
 * Opens an email composer prefilled from the share content.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;

public class EmailShare extends ShareHandler {

    private Activity activity;

    public EmailShare(Activity activity, ShareContent shareContent) {
        setShareData(shareContent);
        this.activity =activity;
    }

    @Override
    public void share() {
        // The bare mailto: URI leaves the recipient empty and resolves only to apps that handle
        // mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, orEmpty(getTitle()));
        intent.putExtra(Intent.EXTRA_TEXT, orEmpty(getSummary()) + orEmpty(getTargetUrl()));
        if (getImageLocalUrl() != null){
            try {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getImageLocalUrl())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activity.startActivity(intent);
    }
}
