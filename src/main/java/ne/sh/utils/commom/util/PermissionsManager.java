/*
 * Wraps a PermissionHelper bound to one activity and passes checks and requests straight to it.
 */
package ne.sh.utils.commom.util;

import android.app.Activity;

import ne.sh.utils.commom.misc.PermissionHelper;

/**
 * Runtime permissions of one screen, as PermissionHelper.
 */
public class PermissionsManager {

	private final PermissionHelper helper;

	public PermissionsManager(Activity activity) {
		helper = new PermissionHelper(activity);
	}

	/**
	 * True only when every listed permission is already granted; an empty list gives true.
	 */
	public boolean hasPermission(String... permissions) {
		return helper.hasPermissions(permissions);
	}

	public void requestPermission(int requestCode, String... permissions) {
		helper.requestPermissions(requestCode, permissions);
	}
}
