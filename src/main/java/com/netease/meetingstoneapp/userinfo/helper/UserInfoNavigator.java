/*
 * Opens the user-info and private-message screens for a contact, and requests extra character info
 * from the backend. A single instance keeps the application context captured on the first
 * getInstance call, and later calls ignore their argument. Because that context is not an
 * activity, each screen start adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.netease.meetingstoneapp.userinfo.helper;

import android.content.Context;
import android.content.Intent;

import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.Activitys.WOWP2PMessageActivity;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.DateUtil;

public class UserInfoNavigator {

    private Context context;

    private static volatile UserInfoNavigator instance;

    /**
     * Stores the application context rather than the one passed in, so the singleton never holds
     * on to an activity.
     */
    public static UserInfoNavigator getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoNavigator.class) {
                if (instance == null) {
                    instance = new UserInfoNavigator(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private UserInfoNavigator(Context context) {
        this.context = context;
    }

    /**
     * Puts the contact under the extra key contact, flagMeeting under flag and isContact under
     * tag.
     */
    public void openUserInfo(Contact contact, boolean flagMeeting, boolean isContact) {
        Intent intent = new Intent(context, UserInfoActivity2.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", flagMeeting);
        intent.putExtra("tag", isContact);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the private-message screen marked as coming from the personal center and passes the
     * contact under the customer-contact key.
     */
    public void openPersonalMessage(Contact contact) {
        Intent toUserInfoIntent = new Intent(context,
                WOWP2PMessageActivity.class);
        toUserInfoIntent.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMPERSONALCENTER);
        toUserInfoIntent.putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
        toUserInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toUserInfoIntent);
    }

    /**
     * Builds a signed query asking for the title field of the given ids, performs the GET itself
     * with cookies for the base address, and returns the response body rather than the URL.
     */
    public String buildCharacterInfoUrl(String id) {
        String characterInfoUrl = ServerUrls.wowappBaseUrl + "/api/character/infos?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&ids="
                +  id + "&fields=title" + CryptoUtil.buildSignedQuery(false);
        return HttpUtil.getWithCookie(characterInfoUrl, ServerUrls.wowappBaseUrl);
    }
}
