/*
 * Reports the result of a team search as either a Team or an int error code.
 */
package ne.sh.chat.util;

import com.netease.nimlib.sdk.team.model.Team;

public interface TeamSearchCallback {
    public void onSuccess(Team team);

    public void onFailed(int code);
}
