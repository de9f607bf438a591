/*
 * Sends a broadcast Intent carrying only the action "noCharacter", for receivers registered for
 * that action to handle the no-character case.
 */
package com.netease.meetingstoneapp.user.webHelper;

import android.content.Context;
import android.content.Intent;

public class SendBroadCastHelper {
    public static String noCharacter = "noCharacter";// 无角色的广播名称

    public void sendNoCharacterBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(noCharacter);
        context.sendBroadcast(intent);
    }
}
