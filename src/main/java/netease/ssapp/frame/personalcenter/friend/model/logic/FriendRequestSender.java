/*
 * Builds a friend-add request from the user's own vcard. It stores the request as a verification
 * message unless the message board already holds the same text for the current user.
 */
package netease.ssapp.frame.personalcenter.friend.model.logic;

import android.content.Context;

import ne.sh.utils.nim.util.TimeFormatter;

import netease.ssapp.frame.personalcenter.letter.receiver.FairyLetterHelper;
import netease.ssapp.frame.personalcenter.letter.msgboard.MsgBoardManager;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendRequestSender {
	
	private FairyLetterHelper letterSender = new FairyLetterHelper();

	public void sendFriendRequest(Context context) {
		if (context == null) {
			return;
		}
		// The request is {"act":"addf","msg":…,"uv":first vcard element}. A null result skips
		// saving, and the duplicate check compares the whole JSON text. A null context returns
		// before any network call.
		String requestJson = buildRequestJson(PersonalCenterApi.getRequestVcard());
		if (requestJson != null && !MsgBoardManager.getInstance(context).hasMessage(requestJson, 
				SessionState.userProfile.getInformation().getUid())) {
			letterSender.saveAnVerificationMsg(context, requestJson, TimeFormatter.now());
		}
	}
	
	/**
	 * If the vcard text is not a JSON array with an element, null is returned.
	 */
	private String buildRequestJson(String myVcard) {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("act", "addf");
			requestJson.put("msg", "好友添加申请");
			requestJson.put("uv", new JSONArray(myVcard).get(0));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return requestJson.toString();
	}
}
