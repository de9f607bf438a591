package ne.sh.chat.customMsg.notify;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

// One callback per custom notification type
public interface CustomNotificationHandler {

	/**
	 * Every callback gets the caller's Context and the raw notification. Implementers must supply
	 * all eleven methods, even for types they ignore.
	 */
	void onCustomEventOne(Context context, CustomNotification message);

	void onCustomEventTwo(Context context, CustomNotification message);

	void onCustomEventThree(Context context, CustomNotification message);

	void onCustomEventFour(Context context, CustomNotification message);

	void onCustomEventFive(Context context, CustomNotification message);

	void onCustomEventSix(Context context, CustomNotification message);

	void onCustomEventSeven(Context context, CustomNotification message);

	void onCustomEventEight(Context context, CustomNotification message);

	void onCustomEventNine(Context context, CustomNotification message);

	void onCustomEventTen(Context context, CustomNotification message);

	void onCustomEventEleven(Context context,CustomNotification message);
}
