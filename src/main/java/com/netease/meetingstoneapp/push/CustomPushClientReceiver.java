/*
 * Intercepts incoming push notifications before the library's base receiver shows them. When the
 * user's system-message switch is on, it replaces the icon with the alarm drawable and sets the
 * inherited forceShowMsgOnFront flag. For a logged-in user it also increments the unread
 * system-letter count.
 */
package com.netease.meetingstoneapp.push;

import android.content.Context;

import com.netease.meetingstoneapp.personInfo.personalData.PersonalConstantDataHelper;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.letter.dataHelper.ConstantLetters;

public class CustomPushClientReceiver extends PushClientReceiver {

    public static final String TAG = "NGPush_";

    public static final String ON = "1";

    public static final String OFF = "0";

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notification) {

        boolean showSysmsg = PersonalConstantDataHelper.getOnoff_SysMsgNofication();
        if (showSysmsg) {
            new NotifyMessage(notification.mTitle, notification.mMsg, notification.mExt);
            // getIdentifier looks the drawable up by name at runtime and yields 0 if the package
            // has no drawable of that name.
            int icon = context.getResources().getIdentifier("ic_alarm_on_black_24dp", "drawable", context.getPackageName());
            notification.mIcon = icon;
            forceShowMsgOnFront=true;

            if (Constant.loginInfo.getLoginStatus()) {
                ConstantLetters.getInstance().addUnreadLetters_sysLetters();
            }
        }

        // Runs whether the switch is on or off, so the base receiver still gets every message;
        // only the icon, the front flag and the unread count depend on the switch.
        super.onReceiveNotifyMessage(context,notification);
    }
}
