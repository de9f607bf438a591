/*
 * Broadcasts an intent with action noCharacter and no extras, so receivers registered for that
 * action react to the action alone.
 */
package com.netease.meetingstoneapp.user.manager;

import android.content.Context;
import android.content.Intent;

public class NoCharacterNotifier {

    public static String NO_CHARACTER_ACTION = "noCharacter";

    public void sendNoCharacterBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(NO_CHARACTER_ACTION);
        context.sendBroadcast(intent);
    }
}
