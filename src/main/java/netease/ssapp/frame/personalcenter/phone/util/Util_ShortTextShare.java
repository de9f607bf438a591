/*
 * Opens an SMS composer prefilled with a body and, optionally, a recipient. From KitKat on, it
 * sends an ACTION_SEND text intent, directed at the default SMS app when one is set. Earlier
 * versions use ACTION_VIEW with an "sms:" URI and the mms-sms type. The stored Context is cast to
 * Activity, and any exception, including a failed cast or no app able to handle the intent, is
 * caught and only printed.
 */
package netease.ssapp.frame.personalcenter.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

public class Util_ShortTextShare {

	private Context context;
	
	/**
	 * The context must be an Activity, because sendSMS casts it both to look up the default SMS
	 * package and to start the intent.
	 */
	public Util_ShortTextShare(Context gameActivity) {
		this.context=gameActivity;
	}

	public void sendSMS(String sms_body, String pn) {
		try {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage((Activity) context);
		        
		        Intent sendIntent = new Intent(Intent.ACTION_SEND);

		        if (pn != null) { 
		            // "address" carries the recipient number; with a null pn the composer opens
		            // with no recipient filled in.
		            sendIntent.putExtra("address", pn);
		        }
		        sendIntent.setType("text/plain");
		        sendIntent.putExtra(Intent.EXTRA_TEXT, sms_body);

		        if (defaultSmsPackageName != null) { // Can be null in case that there is no default, then the user would be able to choose
		                                             // any app that support this intent.
		            sendIntent.setPackage(defaultSmsPackageName);
		        }
		       ((Activity) context).startActivity(sendIntent);
		    }
		    else {// For early versions
		        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
		        if (pn != null) {
		            sendIntent.putExtra("address", pn);
		        }
		        sendIntent.setType("vnd.android-dir/mms-sms");
		        sendIntent.setData(Uri.parse("sms:"));
		        sendIntent.putExtra("sms_body", sms_body);
		        ((Activity) context).startActivity(sendIntent);
		     }
		    
		} catch (Exception e) {
			// The caller gets no signal that nothing was opened.
			e.printStackTrace();
			}
		
	}
}
