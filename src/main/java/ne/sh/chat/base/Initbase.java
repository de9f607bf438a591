/*
 * Lazily created singleton that starts the chat stack in a fixed order. The UI toolkit starts
 * first, then the NIM client with any saved login, then emoji loading on a background thread.
 */
package ne.sh.chat.base;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

import chat.emoji.FaceEmojiManager;
import chat.emoji.HeroEmojiManager;
import ne.sh.utils.UIKit;
import ne.sh.utils.commom.util.Util_Save;

//云信初始化
public class Initbase {

    public static Initbase instance;
    public static Initbase getinstance(){
        if(instance == null){
            instance = new Initbase();
        }
        return instance;
    }


    public void init(Context c) {
        //第一步 初始化UIkit
        UIKit.init(c);
        // 第二步 初始化NIMClient
        NIMClient.init(c, loginInfo(), options());
        //第三步 初始化表情列表
        initEmoji(c);
    }



    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        return options;
    }
    private LoginInfo loginInfo(){
        String account = Util_Save.getDate("IMAccount");
        String token = Util_Save.getDate("IMToken");
        // Returns null only when both saved values equal "-1". For example, account "-1" with
        // token "abc" still builds a LoginInfo.
        return account.equals("-1") && token.equals("-1")?null:new LoginInfo(account,token);
    }

    private void initEmoji(final Context c) {
        // Loading runs off the calling thread, so init returns before the emoji lists are filled.
        // Face emojis load before hero emojis.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceEmojiManager.getInstance().loadEmojis(c);
                HeroEmojiManager.getInstance().loadEmojis(c);
            }
        }).start();
    }

}
