/*
 * Sends profile changes to the server and keeps the session's cached profile in step.
 * sendProfileUpdate checks its input on the calling thread, then calls
 * PersonalCenterApi.updateVcard on a new thread and posts the returned string to the caller's
 * Handler. saveProfile writes the local copy, and uploadAvatar turns the upload callback into
 * empty Handler messages, so callers learn every outcome only through their Handler.
 */
package netease.ssapp.frame.personalcenter.profile.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;

public class ProfileUpdater {

	/**
	 * A nickname over 50 characters posts message 1, and no changed field posts noChangeWhat; both
	 * checks run before any thread starts, and a null nickname throws.
	 */
	public void sendProfileUpdate(String nickname, String extra, Handler handler, boolean nicknameChanged,
								  boolean  extraChanged, String addr, boolean addrChanged, String sig, int noChangeWhat, int successWhat) {
		if (nickname.length() > 50) {
			handler.sendEmptyMessage(1);
			return;
		}
		if (!nicknameChanged && !extraChanged && !addrChanged) {
			handler.sendEmptyMessage(noChangeWhat);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When extra equals "暂未选定地区" the signature is sent empty instead of sig; either
				// way whatever string updateVcard returns is posted under successWhat, so the
				// handler must inspect msg.obj.
				if (extra.equals("暂未选定地区")) {
					String str = PersonalCenterApi.updateVcard(
							nickname, "", "" + SessionState.userProfile
									.getInformation().getIcon(), addr,
							nicknameChanged, extraChanged, false,addrChanged);
					Message msg = handler.obtainMessage();
					msg.obj = str;
					msg.what = successWhat;
					handler.sendMessage(msg);
				} else {
					String str = PersonalCenterApi.updateVcard(
							nickname, sig, "" + SessionState.userProfile
									.getInformation().getIcon(), addr,
							nicknameChanged, extraChanged, false,addrChanged);
					Message msg = handler.obtainMessage();
					msg.obj = str;
					msg.what = successWhat;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The address is stored only when non-null and not "NotChange"; the in-memory gender changes
	 * only when hasXing, yet saveGender and the signature run on every call.
	 */
	public void saveProfile(String address, boolean hasXing, String signature, String xingBie) {
		if (address != null && !address.equals("NotChange")) {
			SessionState.userProfile.getInformation().setAddr(address);
			SessionState.userProfile.getInformation().saveAddr(address);
		}
		if (hasXing) {
			SessionState.userProfile.getInformation().setUser_sex(xingBie);
		}
		SessionState.userProfile.getInformation().setSig(signature);
		SessionState.userProfile.getInformation().saveGender(xingBie);
		SessionState.userProfile.getInformation().saveSig(signature);
	}

	/**
	 * Uploads the file at path under the "icon" key and reports the outcome by posting successWhat
	 * or failWhat to the handler.
	 */
	public void uploadAvatar(Context context, final Handler handler, String path, final int successWhat, final int failWhat) {
		PersonalCenterApi.getInstance().uploadNosFile(
				context, "icon", null, path,
				new PersonalCenterApi.ActionCallback() {
					@Override
					public void onSuccess() {
						handler.sendEmptyMessage(successWhat);
					}

					@Override
					public void onFailure() {
						handler.sendEmptyMessage(failWhat);
					}
				});
	}
}
