/*
 * Opens the SMS app with an smsto: ACTION_SENDTO intent. The sms_body extra is content immediately
 * followed by the URL, with null fields becoming empty. The bitmap file is added as a stream extra
 * when a path exists.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;

public class SmsSharePlatform extends SharePlatform {
	private Activity mActivity;
	public SmsSharePlatform(Activity activity, ShareEntity other) {
		this.setmShareEntity(other);
		this.mActivity = activity;
	}

	@Override
	public void send() {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		// For example, content hi and a null URL give the body hi.
		String SMSBody = checkNull(getContent()) + checkNull(getUrl());
		i.putExtra("sms_body", SMSBody);
		// If building the file URI throws, the error is logged and the SMS app still opens without
		// the stream extra.
		if (getBitmapPath() != null) {
			try {
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getBitmapPath())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mActivity.startActivity(i);
	}
}
