/*
 * The constructor starts a worker thread that parses a JSON login reply, copies its account fields
 * into SessionState, loads the profile and friend list, saves the customer record and login flags,
 * then posts a result code to the handler. onRequestLogin repeats the same post-login steps when a
 * chat login reports success. restoreLoginState reloads the in-memory login info from preferences,
 * and clearLoginState resets both the in-memory and the saved values.
 */
package netease.ssapp.frame.personalcenter.login.model.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ne.sh.chat.db.CustomerDao;

import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.friend.model.logic.FriendListLoader;
import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.letter.receiver.ReceiverHelper;
import netease.ssapp.frame.personalcenter.logout.model.manager.LogoutManager;
import netease.ssapp.frame.personalcenter.user.model.profile.HeadImageRepo;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the login reply on a new thread and reports to handler as 1 (success), 2 (rejected or bad
 * reply) or 3 (load failure). Also acts as the chat-login callback through onRequestLogin.
 */
public class CloudLoginTask implements CustomerLoginStatusListener {
    /**
     * Only the four-argument constructor sets context and handler. onRequestLogin uses both, so it
     * needs an instance built that way.
     */
    private Context context;
    private Handler handler;

    public CloudLoginTask() {
    }

    public CloudLoginTask(final Context context, final String data, final Handler handler, final boolean forceRefresh) {
        this.handler = handler;
        this.context = context;
        // Parsing and the profile and friend loads run off the caller's thread, which is the
        // WebView bridge thread when called from BtlLoginActivity. An exception that escapes
        // handleLoginResponse becomes code 3.
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            handleLoginResponse(context, data, handler, forceRefresh);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message m = handler.obtainMessage(3, "登录失败，请稍后重试");
                            handler.sendMessage(m);
                        }
                    }
                }).start();
    }

    /**
     * A result that starts with "ok" stores the account and loads data; if loading succeeds it
     * sends code 1, otherwise code 3. A result that starts with "ban" clears cookies and sends
     * code 2 with the server's "msg". Any other result sends code 2 with a generic message. Bad
     * JSON or a missing required key makes getString throw, which the catch turns into code 2.
     */
    private void handleLoginResponse(Context context, String data, Handler handler, boolean forceRefresh) throws JSONException {
        try {
            JSONObject jdata = new JSONObject(data);
            if (jdata.getString("result").indexOf("ok") == 0) {
                String iat = "" + jdata.getString("uid");
                String imToken = jdata.getString("nimps");
                String at = jdata.getString("name");
                String password = jdata.getString("ps");
                // bnac is the only optional key; optString returns an empty string when it is
                // missing, while the other four keys must be present.
                String bnac = jdata.optString("bnac");
                SessionState.account.setAT(at);
                SessionState.account.setPassword(password);
                SessionState.account.setIAT(iat);
                SessionState.account.setImToken(imToken);
                SessionState.account.setBnac(bnac);


                // Both the profile and the friend list must load. Otherwise no customer record or
                // login flags are saved.
                boolean isReady = isReady(context, forceRefresh);
                if (isReady) {
                    UserInformation ui = SessionState.userProfile.getInformation();
                    CustomerDao.getInstance(context).saveCustomer(
                            ui.getUid(),
                            ui.getIcon(),
                            ui.getBtg(),
                            ui.getUid(),
                            ui.getGender(),
                            ui.getName(),
                            ui.getSig(),
                            ui.getAddr(),
                            ui.getWow(),
                            ui.getSc2(),
                            ui.getHos(),
                            ui.getHs(),
                            ui.getD3(),
                            "hos"
                    );

                    SessionState.loginInfo.saveLoginStatus(true);
                    SessionState.loginInfo.saveLoginFooterViewStatusOnoff(true);

                    // When the stored value is "-1", a welcome system letter is added to recent
                    // contacts and the key is overwritten, so later logins skip this.
                    if (PrefsUtil.getString("LoginBefore").equals("-1")) {
                        UnreadCounter.getInstance().incrementSysLetterUnread();
                        new ReceiverHelper().saveAMsgToRecentContact("hoself3", "", "欢迎使用随身炉石传说。你不仅可以通过战网昵称添加好友，还可以和其他随身系列APP好友聊天互动哟~", "" + (UnreadCounter.getInstance().getSysLetterUnread() + 1));
                        PrefsUtil.putString("LoginBefore", "LoginBefore");
                    }
                    // Runs after the flags are saved, so the in-memory login info is reloaded from
                    // preferences.
                    restoreLoginState();
                    HeadImageRepo repo = new HeadImageRepo();
                    // If "icons" is not an integer, parseInt throws and the outer catch turns it
                    // into code 2 instead of success.
                    repo.saveHeadImages(Integer.parseInt(PrefsUtil.getString("icons")), context);

                    Message m = handler.obtainMessage();
                    m.what = 1;
                    handler.sendMessage(m);
                } else {
                    handler.sendMessage(handler.obtainMessage(3, "登录失败，请稍后重试"));
                }

            } else if (jdata.getString("result").indexOf("ban") == 0) {
                LogoutManager.clearCookies(context);
                handler.sendMessage(handler.obtainMessage(2, jdata.getString("msg")));
            } else {
                handler.sendMessage(handler.obtainMessage(2, "登录失败，请稍后重试"));
            }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(2, "登录失败，请稍后重试"));
        }
    }

    /**
     * Loads the profile first, then the friend list. Both loads always run, even if the first one
     * fails. The friend sync uses the IAT from SessionState, so it must be set before this is
     * called. Returns true only when both loads succeed.
     */
    public boolean isReady(Context context, boolean forceRefresh) {
        boolean profileLoadSuccess = new UserProfileRepo().loadProfile(context, forceRefresh);
        boolean friendsLoadSuccess = new FriendListLoader().syncFriends(context, SessionState.account.getIAT());
        if (friendsLoadSuccess && profileLoadSuccess) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestLogin(String msg) {
        // Any message that contains "success" counts as a successful chat login; the same steps as
        // the ok branch follow.
        if (msg.contains("success")) {
            SessionState.loginInfo.saveLoginStatus(true);
            SessionState.loginInfo.saveLoginFooterViewStatusOnoff(true);

            if (PrefsUtil.getString("LoginBefore").equals("-1")) {
                UnreadCounter.getInstance().incrementSysLetterUnread();
                new ReceiverHelper().saveAMsgToRecentContact("hoself3", "", "欢迎使用随身炉石传说。你不仅可以通过战网昵称添加好友，还可以和其他随身系列APP好友聊天互动哟~", "" + (UnreadCounter.getInstance().getSysLetterUnread() + 1));
                PrefsUtil.putString("LoginBefore", "LoginBefore");
            }
            restoreLoginState();
            HeadImageRepo repo = new HeadImageRepo();
            repo.saveHeadImages(Integer.parseInt(PrefsUtil.getString("icons")), context);

            Message m = handler.obtainMessage();
            m.what = 1;
            handler.sendMessage(m);
        } else {
            // Failure goes out as code 3, with the chat server's message appended to the text.
            Message m = handler.obtainMessage();
            m.what = 3;
            m.obj = "登录云信服务器失败" + msg;
            handler.sendMessage(m);
        }
    }

    public void restoreLoginState() {
        // Each field is rebuilt from a stored string. Boolean fields are true only when the string
        // is exactly "true", and LoginTime must parse as a long or parseLong throws.
        SessionState.loginInfo.setLoginFooterViewStatusOnoff((PrefsUtil.getString("LoginFooterViewStatusOnoff").equals("true")));
        SessionState.loginInfo.setLoginTime(Long.parseLong(PrefsUtil.getString("LoginTime")));
        SessionState.loginInfo.setLoginStatus((PrefsUtil.getString("regect_v2").equals("true")));
    }

    /**
     * Clears the in-memory values, then the saved ones, storing -1 as the login time.
     */
    public void clearLoginState() {
        SessionState.loginInfo.setLoginStatus(false);
        SessionState.loginInfo.setLoginFooterViewStatusOnoff(false);
        SessionState.loginInfo.saveLoginStatus(false);
        SessionState.loginInfo.saveLoginTime(-1L);
        SessionState.loginInfo.saveLoginFooterViewStatusOnoff(false);
    }
}
