/*
 * Shared constants: "1" and "0" on/off values, and the log tag that AlarmScheduler uses.
 */
package ne.sh.utils.commom.push;

public class PushConstants {
	public static final String ON = "1";
	public static final String OFF = "0";

	public static final String LOG_TAG = "NGPush_";
}
