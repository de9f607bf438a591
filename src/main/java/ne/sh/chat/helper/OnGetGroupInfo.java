/*
 * Receives either a Team or a failure code from GroupHelper.getGroupInfo.
 */
package ne.sh.chat.helper;

import com.netease.nimlib.sdk.team.model.Team;

public interface OnGetGroupInfo {
    public void onGetGroup(Team team);
    public void onFailed(int code);
}
