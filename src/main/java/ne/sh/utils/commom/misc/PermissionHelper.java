package ne.sh.utils.commom.misc;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of one screen. The answer of a request comes to the screen's
 * onRequestPermissionsResult under the request code.
 */
public class PermissionHelper {

	private final Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean hasPermissions(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void requestPermissions(int requestCode, String... permissions) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	public void requestPermission(int requestCode, String... permissions) {
		requestPermissions(requestCode, permissions);
	}

	/** True when all are granted; otherwise asks for them and returns false. */
	public boolean checkAndRequest(int requestCode, String[] permissions) {
		if (hasPermissions(permissions)) {
			return true;
		}
		requestPermissions(requestCode, permissions);
		return false;
	}

	public boolean requestPermissionIfNeeded(int requestCode, String[] permissions) {
		return checkAndRequest(requestCode, permissions);
	}
}
