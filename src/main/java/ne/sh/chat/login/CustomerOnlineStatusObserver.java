/*
 * Receives the KICKOUT and PWD_ERROR status codes that LoginClass.setOnlineObserver forwards.
 */
package ne.sh.chat.login;

import com.netease.nimlib.sdk.StatusCode;

public interface CustomerOnlineStatusObserver {
	void onGetOnlineStatus(StatusCode statusCode);
}
