/*
 * Contract for deciding whether a given IM message should be filtered out.
 */
package ne.sh.chat.dataFilter;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface DataFilterInterface {
	public boolean needFilter(IMMessage message);
}
