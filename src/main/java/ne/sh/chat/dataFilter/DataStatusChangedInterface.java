/*
 * Callback invoked with an IM message whose status has changed.
 */
package ne.sh.chat.dataFilter;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface DataStatusChangedInterface {
	public void onMessageStatusChanged(IMMessage m);
}
