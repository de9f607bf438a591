/*
 * Wraps the NIM TeamService team search and forwards its result to a TeamSearchCallback. Callers
 * get the shared instance from getInstance.
 */
package ne.sh.chat.util;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamSearcher {
    public static TeamSearcher getInstance() {
        if (instance == null) {
            instance = new TeamSearcher();
        }
        return instance;
    }

    public static TeamSearcher instance;

    /**
     * Returns at once; the result arrives later through callback, which must not be null.
     */
    public void searchTeam(String team_id, final TeamSearchCallback callback) {
        NIMClient.getService(TeamService.class).searchTeam(team_id)
                .setCallback(new RequestCallback<Team>() {

                    @Override
                    public void onSuccess(Team param) {
                        deliverSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        // SDK error codes are passed through to the caller unchanged.
                        callback.onFailed(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception thrown during the search is reported as
                        // ResponseCode.RES_EXCEPTION, so callers only ever deal with numeric
                        // failure codes.
                        callback.onFailed(ResponseCode.RES_EXCEPTION);
                    }

                    public void deliverSuccess(Team param) {
                        callback.onSuccess(param);
                    }
                });
    }
}
