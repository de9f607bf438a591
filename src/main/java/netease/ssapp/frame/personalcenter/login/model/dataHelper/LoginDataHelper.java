/*
 * Runs the app's login after the web login reply arrives: on a worker thread it parses the reply
 * JSON, stores the account fields in the shared Constant.userAccount, refreshes the profile and
 * friend list from the web, and then starts the IM login. The class is its own IM login listener,
 * so the IM result comes back to onRequestLogin. That method saves the login flags, seeds a
 * welcome letter on first login, loads the head image and reports back. The caller learns the
 * outcome only through Handler messages: what 1 for success, 2 for a rejected or unreadable reply,
 * and 3 for a failure after the reply was accepted. clearLoginData resets the same flags on
 * logout.
 */
package netease.ssapp.frame.personalcenter.login.model.dataHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.nimlib.sdk.StatusCode;

import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.LoginClass;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.nim.util.LogUtil;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.friend.model.dataHelper.FriendDataHelper;
import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.letter.receiver.ReceiverHelper;
import netease.ssapp.frame.personalcenter.logout.model.data.ClearPublicDateBeforeLogout;
import netease.ssapp.frame.personalcenter.user.model.dataHelper.UserHeadImageDataHelper;
import netease.ssapp.frame.personalcenter.user.model.dataHelper.UserProfileDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataHelper implements CustomerLoginStatusListener {
    private Handler handler;
    private Context context;
	/**
	 * Leaves handler and context null, so this instance fits only the methods that don't use them,
	 * such as clearLoginData, which ClearPublicDateBeforeLogout calls.
	 */
	public LoginDataHelper() {

	}
    /**
     * Work starts at once on a new thread, so the caller must pass a non-null handler. Its
     * messages are the caller's only result.
     */
    public LoginDataHelper(final Context context,final String data,final Handler handler ,
                           final boolean needCareGroupInfo) {
        this.handler = handler;
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getCustomerAccount(context, data, handler, needCareGroupInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3, "登录失败，请稍后重试");
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    /**
     * Branches on the prefix of "result": indexOf == 0 means the string starts with the word. For
     * example, "ok" takes the login path, "ban" clears WebView cookies and forwards the server's
     * "msg" as what 2, and anything else is a generic what 2.
     */
    private void getCustomerAccount(Context context,String data,Handler handler,
                                           boolean needCareGroupInfo) throws JSONException {
        try {
            JSONObject jsonObject=new JSONObject(data);
            if(jsonObject.getString("result").indexOf("ok")==0){

                final String uid = "" + jsonObject.getString("uid");
                final String imtoken = jsonObject.getString("nimps");
                String name = jsonObject.getString("name");
                String password=jsonObject.getString("ps");

                // The account must be stored before getPersonalInfo, because the friend refresh
                // reads its ID back through Constant.userAccount.getIAT().
                Constant.userAccount.setAT(name);
                Constant.userAccount.setPassword(password);
                Constant.userAccount.setIAT(uid);
                Constant.userAccount.setImToken(imtoken);

                if (getPersonalInfo(context, needCareGroupInfo)) {
                    UserInformation userInfo=Constant.userProfile.getInformation();
                    // Caches the user's own profile in the local buddy database, with the uid
                    // passed in both ID positions.
                    CustomerBuddyDBHelper.getInstance(context).insertUserInfo(userInfo.getUid(), userInfo.getIcon(), userInfo.getBtg(), userInfo.getUid(),
                            userInfo.getGender(), userInfo.getName(), userInfo.getSig(), userInfo.getAddr(), userInfo.getWow(),
                            userInfo.getSc2(), userInfo.getHos(), userInfo.getHs(), userInfo.getD3(), "hos");

                    // Any live IM session is logged out before the new login, so the new
                    // credentials don't meet an existing session.
                    if (LoginClass.getInstance().getLoginStatus() == StatusCode.LOGINED) {
                        LoginClass.getInstance().logout();
                        LogUtil.d("聊天室登录", "检测到已经有登陆正在执行登出");
                    }
                    LogUtil.d("聊天室登录", "0.15s后执行登录");
                    // Posting to the handler runs doLogin on the handler's thread after 150 ms,
                    // not on this worker thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passing this as the listener routes the IM result to onRequestLogin.
                            LoginClass.getInstance().doLogin(uid, imtoken, LoginDataHelper.this, null);
                        }
                    }, 150);
                } else {
                    Message msg = handler.obtainMessage(3, "登录失败，请稍后重试");
                    handler.sendMessage(msg);
                }
            }else if(jsonObject.getString("result").indexOf("ban")==0){
                ClearPublicDateBeforeLogout.clearOldCookie(context);
                Message msg=handler.obtainMessage(2,jsonObject.getString("msg"));
                handler.sendMessage(msg);
            }else {
                Message msg = handler.obtainMessage(2, "登录失败，请稍后重试");
                handler.sendMessage(msg);
            }
        }
        catch (Exception e1){
            Message msg = handler.obtainMessage(2, "登录失败，请稍后重试");
            handler.sendMessage(msg);

        }

    }

    /**
     * Both refreshes always run, because each result is stored before the && is evaluated. It
     * returns true only when both succeed.
     */
    public boolean getPersonalInfo(Context context, boolean needCareGroupInfo) {
        UserProfileDataHelper userProfileOperator = new UserProfileDataHelper();
        boolean refreshUserInfoOk = userProfileOperator.refreshUserProfileFromWeb(context, needCareGroupInfo);
        FriendDataHelper friendDataHelper = new FriendDataHelper();
        boolean refreshFriendsOk = friendDataHelper.refreshFriendsFromWeb(context, Constant.userAccount.getIAT());
        return refreshFriendsOk && refreshUserInfoOk;
    }
    @Override
    public void onRequestLogin(String result) {
        if(result.contains("success")){
            Constant.loginInfo.saveLoginStatus(true);
            Constant.loginInfo.saveLoginFooterViewStatusOnoff(true);

            //第一次登录APP需要写预置内容
            if(Util_Save.getDate("LoginBefore").equals("-1")){
                UnreadCounter.getInstance().incrementSysLetterUnread();
                ReceiverHelper helper=new ReceiverHelper();
                helper.saveAMsgToRecentContact("hoself3", "",
                        "欢迎使用随身炉石传说。" + "你不仅可以通过战网昵称添加好友，还可以" + "和其他随身系列APP好友聊天互动哟~", (UnreadCounter.getInstance().getSysLetterUnread() + 1) + "");
                // Any stored value other than "-1" suppresses the welcome letter, so this write
                // makes it a one-time step.
                Util_Save.saveDate("LoginBefore","LoginBefore");
            }

            // Reloads the in-memory flags from storage right after saveLoginStatus and
            // saveLoginFooterViewStatusOnoff have written them.
            refreshLoginData();

            //头像的读取
            UserHeadImageDataHelper getUserHeadImage = new UserHeadImageDataHelper();
            // The saved "icons" value must be numeric, or parseInt throws here and no success
            // message is sent.
            getUserHeadImage.initImage(Integer.parseInt(Util_Save.getDate("icons")), context);

            // what 1 tells the caller the whole chain succeeded.
            Message msg=handler.obtainMessage();
            msg.what=1;
            handler.sendMessage(msg);

        }else {
            Message msg=handler.obtainMessage();
            msg.what=3;
            msg.obj="登录云信服务器失败"+result;
            handler.sendMessage(msg);
        }
    }
    /**
     * Copies three stored strings into Constant.loginInfo. The flags are true only for the exact
     * text "true", and a non-numeric "LoginTime" makes parseLong throw.
     */
    public void refreshLoginData(){
        Constant.loginInfo.setLoginFooterViewStatusOnoff(Util_Save.getDate("LoginFooterViewStatusOnoff").equals("true"));
        Constant.loginInfo.setLoginTime(Long.parseLong(Util_Save.getDate("LoginTime")));
        Constant.loginInfo.setLoginStatus(Util_Save.getDate("regect_v2").equals("true"));
    }
    /**
     * Resets both the in-memory flags and their stored copies, and writes -1 as the login time.
     */
    public void clearLoginData(){
        Constant.loginInfo.setLoginStatus(false);
        Constant.loginInfo.setLoginFooterViewStatusOnoff(false);
        Constant.loginInfo.saveLoginStatus(false);
        Constant.loginInfo.saveLoginTime(-1L);
        Constant.loginInfo.saveLoginFooterViewStatusOnoff(false);
    }
}
