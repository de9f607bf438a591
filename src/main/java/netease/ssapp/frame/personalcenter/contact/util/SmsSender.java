/*
 * Opens the SMS app with prefilled text and, when given, a recipient. From KitKat on it sends a
 * text/plain ACTION_SEND, aimed at the default SMS app if one exists. Older versions use an
 * ACTION_VIEW on "sms:" with sms_body. The context must be an Activity: any failure, including
 * that cast, is only printed.
 */
package netease.ssapp.frame.personalcenter.contact.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

public class SmsSender {
	private Context context;

	public SmsSender(Context context) {
		this.context = context;
	}

	public void sendSms(String str, String phone) {
		try {
			//Find the SMS app
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage((Activity) context);
				Intent smsintent = new Intent(Intent.ACTION_SEND);
				if (phone != null) smsintent.putExtra("address", phone);
				smsintent.setType("text/plain");
				smsintent.putExtra(android.content.Intent.EXTRA_TEXT, str);

				if (defaultSmsPkg != null) smsintent.setPackage(defaultSmsPkg);

				((Activity) context).startActivity(smsintent);
			} else {
				Intent smsintent = new Intent(Intent.ACTION_VIEW);
				if (phone != null) smsintent.putExtra("address", phone);
				smsintent.setType("vnd.android-dir/mms-sms");
				smsintent.setData(Uri.parse("sms:"));
				smsintent.putExtra("sms_body", str);
				((Activity) context).startActivity(smsintent);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
