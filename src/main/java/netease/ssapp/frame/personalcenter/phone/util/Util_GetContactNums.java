/*
 * Reads the device contacts into a list of maps, one map per phone number, with the keys name,
 * phoneNumber and uid. getContact queries Contacts sorted by display name. For each contact
 * flagged as having a number, it runs a second query on the Phone table filtered by that contact
 * id. The instance reuses one list and clears it on each call, so every call returns the same
 * object, refilled.
 */
package netease.ssapp.frame.personalcenter.phone.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

public class Util_GetContactNums {
	ArrayList<HashMap<String, Object>> contList = new ArrayList<HashMap<String, Object>>();
	ArrayList<String> contNumList = new ArrayList<String>();
	String contactId;
	String disPlayName;
	int phoneCount;
	String phoneNumber;
	Context context;
	Cursor phones;
	Cursor cur;
	String contString;
	int idColumn;
	int displayNameColumn;
	/**
	 * @param context
	 *            用于获取ContentResolver的Context
	 */
	public Util_GetContactNums(Context context) {
		this.context = context;
	}

	public ArrayList<HashMap<String, Object>> getContact() {
		contList.clear();
		cur = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				"display_name COLLATE LOCALIZED ASC");
		if (cur != null && cur.moveToFirst()) {
			idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			displayNameColumn = cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				// 读取通讯录的联系人
				contactId = cur.getString(idColumn);
				disPlayName = cur.getString(displayNameColumn);
				phoneCount = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER is 0 or 1, so the per-contact query runs only for contacts that
				// report a number.
				if (phoneCount > 0) {
					// 获得联系人的电话号码列表
					phones = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + contactId, null, null);
					if (phones.moveToFirst()) {
						do {
							phoneNumber = phones
									.getString(phones
											.getColumnIndex("data1"));

							// Example: "+86 138-0000-0000" loses "+86", then its dashes and
							// spaces, and is stored as "13800000000"; every "+86" anywhere in the
							// string is removed.
							if(phoneNumber.contains("+86")){
								phoneNumber = phoneNumber.replace("+86", "");
							}
							if(phoneNumber.contains(",")){
								phoneNumber = phoneNumber.replace(",", "");
							}
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("name", disPlayName);
							hm.put("phoneNumber",				
						    phoneNumber.replace("-", "").replace(" ", "").trim());
							// The string "null", not a Java null, is what the adapter tests to
							// show the invite label.
							hm.put("uid","null");
							contList.add(hm);
						} while (phones.moveToNext());
					}
					phones.close();
				}

			} while (cur.moveToNext());
		}
		// Closed on every path, including when the cursor is empty.
		if (cur != null) {
			cur.close();
		}
		return contList;
	}

}
