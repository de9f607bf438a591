/*
 * Looks up a NIM team by id and reports the outcome through an OnGetGroupInfo listener. The
 * instance is shared and lazily created.
 */
package ne.sh.chat.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class GroupHelper {
    public static GroupHelper getInstance(){
        if(instance==null){
            instance=new GroupHelper();
        }
        return instance;
    }
    public static GroupHelper instance;
    public void getGroupInfo(String groupId, final OnGetGroupInfo onGetGroupInfo){
        // searchTeam runs asynchronously. The listener gets the Team on success, or a code on
        // failure. A thrown exception is reported as ResponseCode.RES_EXCEPTION, so callers only
        // ever see onGetGroup or onFailed.
        NIMClient.getService(TeamService.class).searchTeam(groupId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team param) {
                onGetGroupInfo.onGetGroup(param);
            }

            @Override
            public void onFailed(int code) {
                onGetGroupInfo.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                onGetGroupInfo.onFailed(ResponseCode.RES_EXCEPTION);
            }
        });
    }

}
