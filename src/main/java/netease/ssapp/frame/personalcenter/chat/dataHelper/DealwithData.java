/*
 * Listens for broadcasts that name chat participants with no local contact data, and fetches their
 * profiles through CustomerSystemMessageHelper. When the fetch finishes, a follow-up broadcast
 * carries the original intent's extras, so its receiver can continue with the messages it held
 * back. Instant messages and locally loaded messages share one receiver, and recent contacts use a
 * second receiver that also fetches unknown groups. Each register call must be paired with its
 * unregister call on the same context.
 */
package netease.ssapp.frame.personalcenter.chat.dataHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;

import ne.sh.chat.customerbroadcast.BroadcastFilter;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

public class DealwithData {

	private static DealwithData instance;

	public static DealwithData getinstance() {
		if (instance == null) {
			instance = new DealwithData();
		}
		return instance;
	}

	private ReceiveBroadCast_immsg receiveBroadCast_immsg;

	/**
	 * Each call creates a new receiver and overwrites the field, so only the latest one can be
	 * unregistered. On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent
	 * by this app.
	 */
	public void registerBoastCast_immsg(Context c) {
		receiveBroadCast_immsg = new ReceiveBroadCast_immsg();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastFilter.OnGetUnknowBuddy_instance);
		filter.addAction(BroadcastFilter.OnGetUnknowBuddy_local);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			c.registerReceiver(receiveBroadCast_immsg, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			c.registerReceiver(receiveBroadCast_immsg, filter);
		}
	}

	/**
	 * The exception is swallowed, so unregistering a receiver that is not registered does nothing.
	 */
	public void unRigster_immsg(Context c) {
		try {
			if (receiveBroadCast_immsg != null) {
				c.unregisterReceiver(receiveBroadCast_immsg);
			}

		} catch (Exception e) {

		}
	}

	private ReceiveBroadCast_recentContact receiveBroadCast_recentContact;

	public void registerBoastCast_recentContact(Context c) {
		receiveBroadCast_recentContact = new ReceiveBroadCast_recentContact();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastFilter.onGetUnknowBuddy_recentcontact);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			c.registerReceiver(receiveBroadCast_recentContact, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			c.registerReceiver(receiveBroadCast_recentContact, filter);
		}
	}

	public void unRigster_recentContact(Context c) {
		try {
			if (receiveBroadCast_recentContact != null) {
				c.unregisterReceiver(receiveBroadCast_recentContact);
			}
		} catch (Exception e) {
		}
	}

	private class ReceiveBroadCast_immsg extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (action.equals(BroadcastFilter.OnGetUnknowBuddy_instance)) {
				String ids = intent.getStringExtra("unknowBuddys_instance");
				System.out.println("get unkonw 接收到即时消息未知人员...");
				// The fetch runs with the application context rather than the receiver's context,
				// so the database writes do not depend on the receiver's caller.
				CustomerSystemMessageHelper.getinstance().getVcardsAsUserInformation(Constant.baseApplication, ids,
						new CustomerSystemMessageHelper.onGetUserInfo() {

							@Override
							public void ongetUserInfoList(ArrayList<UserInformation> userInformations) {
								Intent intent_temp = new Intent();
								intent_temp.setAction(BroadcastFilter.afterDealWithUnknowBuddy_instance);
								// The captured intent supplies the message list and flags, so the
								// after-broadcast reproduces what the sender attached.
								intent_temp.putExtra("messages_instance", (Serializable) intent.getSerializableExtra("messages_instance"));
								intent_temp.putExtra("needScrollToBottom_instance",
										intent.getBooleanExtra("needScrollToBottom_instance", false));
								intent_temp.putExtra("needRefresh_instance", intent.getBooleanExtra("needRefresh_instance", false));
								context.sendBroadcast(intent_temp);
							}
						});
			} else if (action.equals(BroadcastFilter.OnGetUnknowBuddy_local)) {
				String ids = intent.getStringExtra("unknowBuddys_local");
				CustomerSystemMessageHelper.getinstance().getVcardsAsUserInformation(Constant.baseApplication, ids,
						new CustomerSystemMessageHelper.onGetUserInfo() {

							@Override
							public void ongetUserInfoList(ArrayList<UserInformation> userInformations) {
								Intent intent_temp = new Intent();
								intent_temp.setAction(BroadcastFilter.afterDealWithUnknowBuddy_local);
                                // Missing extras are forwarded as 0 or false by default.
                                intent_temp.putExtra("loadedMsgList_local", (Serializable) intent.getSerializableExtra("loadedMsgList_local"));
								intent_temp.putExtra("requestCount_local", intent.getIntExtra("requestCount_local", 0));
								intent_temp.putExtra("first_local", intent.getBooleanExtra("first_local", false));
							    intent_temp.putExtra("needOffset_local", (intent.getBooleanExtra("needOffset_local", false)));
							    context.sendBroadcast(intent_temp);
							}
						});
			}
		}

	}

	private class ReceiveBroadCast_recentContact extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BroadcastFilter.onGetUnknowBuddy_recentcontact)) {
				// Buddy ids are read under the "_instance" key even for recent contacts.
				String ids = intent.getStringExtra("unknowBuddys_instance");
				String gids = intent.getStringExtra("unknowTeams_instance");

				CustomerSystemMessageHelper.getinstance().getVcardsAsUserInformation(Constant.baseApplication, ids,
						new CustomerSystemMessageHelper.onGetUserInfo() {

							@Override
							public void ongetUserInfoList(ArrayList<UserInformation> userInformations) {
								// The list is never null here, because both fetch paths call the
								// listener only with a non-null list.
								System.out.println("step 4 获取到 userInformations=" + userInformations.size() + "并发送");
								Intent intent_temp = new Intent();
								intent_temp.setAction(BroadcastFilter.afterGetUnknowBuddy_recentcontact);
								context.sendBroadcast(intent_temp);
							}
						});
				// The group fetch runs alongside the buddy fetch, and both send
				// afterGetUnknowBuddy_recentcontact. Listeners can therefore get that action
				// twice, once per fetch, in either order.
				CustomerSystemMessageHelper.getinstance().getUnknowGroups(gids, context);
			}
		}
	}

}
