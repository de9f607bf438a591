/*
 * Matches the phone's contacts against server users. fetchWebPhones posts a JSON string of
 * number/uid pairs to a Handler from a worker thread. parsePhoneList turns that string into maps.
 * matchContacts then splits local contacts into those matching a non-friend user and those
 * matching nothing, and joins them into one ranked list. Friend uids come from FriendCache, so the
 * cache must be filled before matching.
 */
package netease.ssapp.frame.personalcenter.friend.model.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.contact.sort.ContactSorter;
import netease.ssapp.frame.personalcenter.friend.cache.FriendCache;

import org.json.JSONArray;

public class ContactSync {

	/**
	 * The JSON reaches the handler as msg.obj with msg.what set to what. emptyWhat is sent with no
	 * object when neither a usable result nor a cached one exists. Messages are handled on the
	 * handler's thread, not the worker.
	 */
	public void fetchWebPhones(final ArrayList<HashMap<String, Object>> contacts,
							   final Handler handler, final int what, final int emptyWhat) {
		String query = "";
		for (int i = 0; i < contacts.size(); i++) {
			query += contacts.get(i).get("phoneNumber") + ",";
		}
		if (query.length() > 0) {
			query.substring(0, query.length() - 1);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "[]";
				// A usable result also replaces the copy cached under "webPhone", so a later
				// unusable result can fall back to it.
				if (isUsableText(result)) {
					PrefsUtil.putString("webPhone",result);
					Message msg = handler.obtainMessage();
		            msg.obj = result;
		            msg.what = what;
		            handler.sendMessage(msg);
				} else {// try to get cached contacts
					if (!PrefsUtil.getString("webPhone").equals("-1")) {
						String lastWebPhones = PrefsUtil.getString("webPhone");
						Message msg = handler.obtainMessage();
			            msg.what = what;
			            msg.obj = lastWebPhones;
			            handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(emptyWhat);
					}
				}
			}
		}).start();
	}
	
	private boolean isUsableText(String text) {
		return text != null && !text.equals("null");
	}
	
	/**
	 * The output list is cleared first, so unusable text leaves it empty, and a parse error part
	 * way keeps the entries read before it. Each entry gets the placeholder name "null", which
	 * matchContacts replaces. "+86" is stripped so numbers compare by equality, e.g. "+86123"
	 * becomes "123".
	 */
	public void parsePhoneList(String jsonContacts, ArrayList<HashMap<String, Object>> potentialContacts) {
		potentialContacts.clear();
		if (!isUsableText(jsonContacts)) {
			return;
		}
		
		try {
			JSONArray array = new JSONArray(jsonContacts);
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, Object> contact = new HashMap<String, Object>();
				contact.put("name", "null");
				contact.put("phoneNumber", array.getJSONObject(i).getString("pn").toString().replace("+86", ""));
				contact.put("uid", array.getJSONObject(i).getString("u"));
				potentialContacts.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void matchContacts(ArrayList<HashMap<String, Object>> localContacts, 
			ArrayList<HashMap<String, Object>> potentialContacts,
			ArrayList<HashMap<String, Object>> unmatchedContacts, 
			ArrayList<HashMap<String, Object>> matchedContacts,
			ArrayList<HashMap<String, Object>> rankedContacts,
			Context context) {
		matchedContacts.clear();
		/*找出本地通讯录中的名称*/
		unmatchedContacts.clear();
		// For each local contact, the first potential contact with the same number decides. A uid
		// not in FriendCache.uids is matched unless the number equals the stored
		// "HASUPLOADCONTACT" value, and an existing friend is skipped. Only a number with no match
		// lands in unmatchedContacts. E.g. local {A, 111} against [{111, u1}] with u1 a friend
		// breaks at j = 0, so A is in neither list.
		for (int i = 0; i < localContacts.size(); i++) {
			int j;
			for (j = 0; j < potentialContacts.size(); j++) {
				if (localContacts.get(i).get("phoneNumber").equals(potentialContacts.get(j).get("phoneNumber"))
						&& !FriendCache.uids.contains(potentialContacts.get(j).get("uid"))) {// 号码匹配，被匹配的
					if (!localContacts.get(i).get("phoneNumber").equals(PrefsUtil.getString("HASUPLOADCONTACT"))){
						// The potential contact's own map is renamed and added, so the same map
						// sits in both potentialContacts and matchedContacts.
						potentialContacts.get(j).put("name", localContacts.get(i).get("name"));
						matchedContacts.add(potentialContacts.get(j));
					}
					break;
				} else if (localContacts.get(i).get("phoneNumber").equals(potentialContacts.get(j).get("phoneNumber"))) {
					break;
				}
			}
			/*遍历结束，没有可匹配的潜在通讯录联系人*/
			if (j == potentialContacts.size()) {
				unmatchedContacts.add(localContacts.get(i));
			}
		}
		
		ContactSorter contactSorter = new ContactSorter(context);
		unmatchedContacts = contactSorter.sortContacts(unmatchedContacts, "name,phoneNumber,uid");
		matchedContacts = contactSorter.sortContacts(matchedContacts, "name,phoneNumber,uid");
		// rankedContacts gets fresh maps with only name, phoneNumber and uid: the sorted matched
		// contacts first, then the sorted unmatched ones.
		rankedContacts.clear();
		for (int i = 0; i < matchedContacts.size(); i++) {
			HashMap<String, Object> newContact = new HashMap<String, Object>();
			newContact.put("name", matchedContacts.get(i).get("name"));
			newContact.put("phoneNumber", matchedContacts.get(i).get("phoneNumber"));
			newContact.put("uid", matchedContacts.get(i).get("uid"));
			rankedContacts.add(newContact);
		}
		for (int i = 0; i < unmatchedContacts.size(); i++) {
			HashMap<String, Object> newContact = new HashMap<String, Object>();
			newContact.put("name", unmatchedContacts.get(i).get("name"));
			newContact.put("phoneNumber", unmatchedContacts.get(i).get("phoneNumber"));
			newContact.put("uid", unmatchedContacts.get(i).get("uid"));
			rankedContacts.add(newContact);
		}
	}
	
	/**
	 * 将历史记录倒序保存到本地，无记录时保存 -1
	 */
	public void saveHistory() {
		if (FriendCache.history.size() != 0) {
			String history = "";
			for (int i = FriendCache.history.size() - 1; i >= 0; i--) {
				String temp = FriendCache.history.get(i).toString()
						+ ",";
				history += temp;
			}
			PrefsUtil.putString(FriendCache.refTag, history);
		} else {
			PrefsUtil.putString(FriendCache.refTag, "-1");
		}
	}
}
