/*
 * Opens a mail composer with a mailto: ACTION_SENDTO intent. The subject is the title and the body
 * is content followed directly by the URL. The bitmap file is attached when a path is set.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;

public class EmailSharePlatform extends SharePlatform {
	private Activity mActivity;

	public EmailSharePlatform(Activity activity, ShareEntity other) {
		this.setmShareEntity(other);
		this.mActivity = activity;
	}

	@Override
	public void send() {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_SUBJECT, checkNull(getTitle()));
		// No separator is added: content see and URL u give the body seeu, and a null part
		// contributes nothing.
		String eMailBody = checkNull(getContent()) + checkNull(getUrl());
		i.putExtra(Intent.EXTRA_TEXT, eMailBody);
		// A failure while building the file URI is only logged, and the composer still opens
		// without an attachment.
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
