/*
 * Wraps the NIM SDK's authentication service behind one shared object. doLogin submits account and
 * token and reports the result as text through the optional listeners. The credentials are kept
 * through Util_Save under fixed keys. setOnlineObserver registers an SDK status observer and keeps
 * it in a field, and destory later unregisters that same observer. Callers should therefore call
 * setOnlineObserver before destory.
 */
package ne.sh.chat.login;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import ne.sh.utils.commom.util.Util_Save;

public class LoginClass {
    public static LoginClass instance;
    private Observer<StatusCode> userStatusObserver;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static LoginClass getInstance(){
        if(instance==null){
            instance = new LoginClass();
        }
        return  instance;
    }

    public StatusCode getLoginStatus(){
        return  NIMClient.getStatus();
    }

    public void doLogin(String account,String token, final  CustomerLoginStatusListener customerLoginStatusListener,
                        final AfterCustomerLoginListener afterCustomerLoginListener){
        // 登录
        LoginInfo loginInfo = new LoginInfo(account,token);
        // onSuccess reports "success:" followed by the LoginInfo, then runs afterLogin. Both
        // failure paths only report, with the code or the exception text, so afterLogin runs only
        // on success. Either listener may be null.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        if (customerLoginStatusListener!=null){
                            customerLoginStatusListener.onRequestLogin("success:"+param);
                        }
                        if (afterCustomerLoginListener!=null){
                            afterCustomerLoginListener.afterLogin();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (customerLoginStatusListener!=null){
                            customerLoginStatusListener.onRequestLogin("failed:"+code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (customerLoginStatusListener!=null){
                            customerLoginStatusListener.onRequestLogin("failed:"+exception.toString());
                        }
                    }
                };
        // doLogin returns once the callback is attached; the results arrive later through the
        // callback.
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(callback);

    }

    //保存用户信息
    public void savePersonInfo(String userName,String userPassword){
        // The account and token are stored under the keys IMAccount and IMToken, which the two
        // getters below read back.
        Util_Save.saveDate("IMAccount", userName);
        Util_Save.saveDate("IMToken",userPassword);
    }

    public String getUserName(){
        return Util_Save.getDate("IMAccount");
    }
    public String getUserPassword(){
        return Util_Save.getDate("IMToken");
    }

    public void setOnlineObserver(final CustomerOnlineStatusObserver customerOnlineStatusObserver){
        userStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                // Only KICKOUT and PWD_ERROR are forwarded; every other status is ignored. The
                // observer passed in is called without a null check, so it must not be null.
                switch (code){
                    case KICKOUT:
                        customerOnlineStatusObserver.onGetOnlineStatus(StatusCode.KICKOUT);
                        break;
                    case PWD_ERROR:
                        customerOnlineStatusObserver.onGetOnlineStatus(StatusCode.PWD_ERROR);
                        break;
                }
            }
        };
        // true registers the observer. destory passes false with the stored field, so only the
        // observer from the latest setOnlineObserver call is removed.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    public void logout(){
        // Logging out leaves the stored account, the token and the online observer in place.
        NIMClient.getService(AuthService.class).logout();
    }

    public void destory() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }
}
