/*
 * Matches phone contacts against a server list of registered numbers and builds the contact list:
 * registered non-friends to apply to come first, unregistered numbers to invite come after.
 * getNetContact posts a JSON string to a Handler, analyNetContact turns it into maps keyed name,
 * phoneNumber and uid, and arrangeContact splits and sorts them. arrangeContact checks
 * FriendsConstant.fid, so friend data must be loaded before it runs.
 */
package netease.ssapp.frame.personalcenter.friend.model.dataHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.friend.constant.FriendsConstant;
import netease.ssapp.frame.personalcenter.contact.sort.ContactSorter;

import org.json.JSONArray;

/** 好友管理-通讯录内容 **/
public class AddContactFriendDataHelper {

	public void getNetContact(final ArrayList<HashMap<String, Object>> localContact, final Handler handler, final int successWhat, final int failWhat) {
		String phoneNumberArg = "";
		for (int i = 0; i < localContact.size(); i++) {
			phoneNumberArg += (localContact.get(i).get("phoneNumber") + ",");
		}
		if (phoneNumberArg.length() > 0) {
			phoneNumberArg.substring(0, phoneNumberArg.length() - 1);
		}
		// The worker posts successWhat with a string it accepts and caches that string under
		// "webPhone". Otherwise it posts the cached string unless the cache reads "-1", and it
		// posts failWhat only when neither is available.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "[]";
				if (checkWebResult(result)) {
					Util_Save.saveDate("webPhone", result);
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = successWhat;
					handler.sendMessage(msg);
				} else if (!Util_Save.getDate("webPhone").equals("-1")) {
					result = Util_Save.getDate("webPhone");
					Message msg = handler.obtainMessage();
					msg.what = successWhat;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(failWhat);
				}
			}
		}).start();

	}

	/**
	 * Accepts any non-null string except the literal "null"; an empty string passes.
	 */
	private boolean checkWebResult(String s) {
		if (s != null && !s.equals("null")) {
			return true;
		}
		return false;
	}

	/**
	 * Clears netContact first; on a parse error, the entries added before the failing element
	 * stay. Each element needs "pn" and "u", and "+86" is stripped, so "+86123" becomes "123". The
	 * "null" name is a placeholder that arrangeContact replaces with the local contact's name.
	 */
	public void analyNetContact(String result, ArrayList<HashMap<String, Object>> netContact) {
		netContact.clear();
		if (checkWebResult(result)) {
			try {
				JSONArray jsa = new JSONArray(result);
				for (int i = 0; i < jsa.length(); i++) {
					HashMap<String, Object> temp = new HashMap<String, Object>();
					temp.put("name", "null");
					String temppn = jsa.getJSONObject(i).getString("pn").toString().replace("+86", "");
					temp.put("phoneNumber", temppn);
					temp.put("uid", jsa.getJSONObject(i).getString("u"));
					netContact.add(temp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void arrangeContact(ArrayList<HashMap<String, Object>> localContact, ArrayList<HashMap<String, Object>> netContact, ArrayList<HashMap<String, Object>> contact_invite, ArrayList<HashMap<String, Object>> contact_apply,
			ArrayList<HashMap<String, Object>> final_contact, Context context) {
		contact_apply.clear();
		contact_invite.clear();
		// Every local contact must have a non-null phoneNumber. A number registered by a
		// non-friend goes to apply, or to neither list if it equals the saved HASUPLOADCONTACT
		// value. A number registered by a friend goes to neither. Only a number with no match
		// reaches j == size and is invited.
		for (int i = 0; i < localContact.size(); i++) {// 得到邀请的和申请的
			int j;
			for (j = 0; j < netContact.size(); j++) {
				if (localContact.get(i).get("phoneNumber").equals(netContact.get(j).get("phoneNumber")) && !FriendsConstant.fid.contains(netContact.get(j).get("uid"))) {
					if (!localContact.get(i).get("phoneNumber").equals(Util_Save.getDate("HASUPLOADCONTACT"))) {
						// The net map itself is changed and added, so the netContact entry gains
						// the local name.
						netContact.get(j).put("name", localContact.get(i).get("name"));
						contact_apply.add(netContact.get(j));
					}
					break;
				} else if (localContact.get(i).get("phoneNumber").equals(netContact.get(j).get("phoneNumber"))) {
					break;
				}
			}
			if (j == netContact.size()) {
				contact_invite.add(localContact.get(i));
			}
		}
		ContactSorter sortDataInterface = new ContactSorter(context);
		String sortType = "name" + "," + "phoneNumber" + "," + "uid";
		ArrayList<HashMap<String, Object>> sortedContact_invite = sortDataInterface.sortContacts(contact_invite, sortType);
		ArrayList<HashMap<String, Object>> sortedContact_apply = sortDataInterface.sortContacts(contact_apply, sortType);
		final_contact.clear();
		// The copies keep just three keys; invite entries come from local contacts and get a null
		// uid when they have none.
		for (int i = 0; i < sortedContact_apply.size(); i++) {// 塞推荐好友
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("name", sortedContact_apply.get(i).get("name"));
			temp.put("phoneNumber", sortedContact_apply.get(i).get("phoneNumber"));
			temp.put("uid", sortedContact_apply.get(i).get("uid"));
			final_contact.add(temp);
		}
		for (int i = 0; i < sortedContact_invite.size(); i++) {// 塞邀请
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("name", sortedContact_invite.get(i).get("name"));
			temp.put("phoneNumber", sortedContact_invite.get(i).get("phoneNumber"));
			temp.put("uid", sortedContact_invite.get(i).get("uid"));
			final_contact.add(temp);
		}
	}

	/**
	 * Joins refid in reverse order with a trailing comma, so ["a","b"] is saved as "b,a,".
	 * resetData reads it back in that order, so each save-and-load reverses the list.
	 */
	public void SaveRefid() {
		String refstring = "";
		int length = FriendsConstant.refid.size();
		if (length != 0) {
			for (int i = length - 1; i >= 0; i--) {
				String s = FriendsConstant.refid.get(i).toString() + ",";
				refstring += s;
			}
			Util_Save.saveDate(FriendsConstant.REF_TAG, refstring);
		} else {
			Util_Save.saveDate(FriendsConstant.REF_TAG, "-1");
		}
	}
}
