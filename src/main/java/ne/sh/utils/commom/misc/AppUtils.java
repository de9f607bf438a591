package ne.sh.utils.commom.misc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Facts about the app and the device, and opening other apps.
 */
public class AppUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(info);
		return label == null ? "" : label.toString();
	}

	/** A value of the application's meta-data in the manifest, or null. */
	public static String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || !metaData.containsKey(key)) {
				return null;
			}
			Object value = metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDeviceIds(Context context) {
		return DeviceIdUtil.getDeviceId(context);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Whether the dotted version is newer than the current one, compared number by number; a
	 * missing part counts as 0. For example 2.10 is newer than 2.9, and 2.1 is not newer than 2.1.0.
	 */
	public static boolean isVersionNewer(String version, String current) {
		if (version == null || current == null) {
			return false;
		}
		String[] a = version.trim().split("\\.");
		String[] b = current.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parsePart(a[i]) : 0;
			int y = i < b.length ? parsePart(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int parsePart(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Opens the installed app, or its page in the app market when it isn't installed. */
	public static void openAppOrMarket(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, "未找到应用市场");
		}
	}

	/** Hands the downloaded package to the system installer. */
	public static void installApk(Context context, Uri apkUri) {
		if (apkUri == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
