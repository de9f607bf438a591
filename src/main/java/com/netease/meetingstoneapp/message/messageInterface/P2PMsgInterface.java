/*
 * Lists the calls a chat screen makes on its presenter: reading the launch intent, reporting
 * errors, and supplying the context and the character name for the title.
 */
package com.netease.meetingstoneapp.message.messageInterface;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public interface P2PMsgInterface {

    void analysisIntentData(Activity activity);

    void onMeetError(Activity activity, String errorString);

    void setCharacterTitle(TextView title , String characterName);

    void setCharaterName(String name);

    void setContext(Context context);
}
