/*
 * Single-method callback that receives one IMMessage from the messaging SDK.
 */
package ne.sh.chat.base;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageCallback {
	void onMessage2(IMMessage message);
}
