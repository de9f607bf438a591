/*
 * Fetches the pending friend request card on the calling thread and wraps the first element of the
 * reply in a JSON message with act "addf". It saves that message as a verification message unless
 * VerificationMsgDBHelper reports it already stored for the current user's uid.
 */
package netease.ssapp.frame.personalcenter.friend.model.dataHelper;

import android.content.Context;

import ne.sh.utils.nim.util.TimeUtil;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;
import netease.ssapp.frame.personalcenter.letter.receiver.FairyLetterHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshFriendReq {

	private FairyLetterHelper fairyLetterHelper;

	public RefreshFriendReq() {
		super();
		fairyLetterHelper = new FairyLetterHelper();
	}

	public void getReqVcars(final Context context) {
		if (context != null) {
			String rlt = GetSupportInfo.getreqcard();
			String json = getJsonObject(rlt);
			// A null JSON from a failed parse is skipped; Constant.userProfile must be set, since
			// its uid is read for the check.
			if (json != null && !VerificationMsgDBHelper.getVerificationInstance(context).isContainsFrd(json, Constant.userProfile.getInformation().getUid())) {
				fairyLetterHelper.saveAnVerificationMsg(context, json, TimeUtil.currentTimeMillis());
			}
		}
	}

	private String getJsonObject(String uv) {
		// For example, a reply "[{...}]" gives {"act":"addf","msg":"好友添加申请","uv":{...}}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", "addf");
			jsonObject.put("msg", "好友添加申请");
			// Only the first element of the response array is kept. If parsing fails, the error is
			// printed and null is returned.
			jsonObject.put("uv", new JSONArray(uv).get(0));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

}
