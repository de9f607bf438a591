/*
 * Log tag shared by the push helpers, and the strings "1" and "0" for on and off.
 */
package ne.sh.utils.commom.push;

public class PushConstant {
	public static final String TAG = "NGPush_";
	public static final String ON = "1";
	public static final String OFF = "0";
}
