/*
 * Opens an SMS composer with the summary and link as the message body.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;

public class SmsShare extends ShareHandler {

    private Activity activity;

    public SmsShare(Activity activity, ShareContent shareContent) {
        setShareData(shareContent);
        this.activity = activity;
    }

    @Override
    public void share() {
        // The smsto: URI carries no number, so the user picks recipients in the messaging app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", orEmpty(getSummary()) + orEmpty(getTargetUrl()));
        // An attachment is added only when a local image path exists; URI errors are logged and
        // the composer still opens.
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
