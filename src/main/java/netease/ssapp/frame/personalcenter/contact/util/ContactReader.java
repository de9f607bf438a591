/*
 * Reads the device address book into row maps shaped for ContactAddAdapter. It runs one query over
 * all contacts, ordered by localized display name, then one phone query per contact that reports a
 * number. Each number becomes its own row with name, cleaned phoneNumber and the literal uid
 * "null".
 */
package netease.ssapp.frame.personalcenter.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactReader {
	Context context;
	/**
	 * The same list instance is cleared and refilled on each loadContacts call, so a list returned
	 * earlier changes when the method is called again.
	 */
	ArrayList<HashMap<String, Object>> contacts = new ArrayList<HashMap<String, Object>>();
	String phone, tempValue, name;
	ArrayList<String> uidList =new ArrayList();

	public ContactReader(Context context) {
		this.context=context;
	}

	public ArrayList<HashMap<String, Object>> loadContacts() {
		contacts.clear();
		// 获得所有的联系人
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		// 循环遍历
		if (cursor != null && cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				// 获得联系人的ID
				String contactId = cursor.getString(idColumn);
				// 获得联系人姓名
				String displayName = cursor.getString(displayNameColumn);
				// HAS_PHONE_NUMBER is tested first so that contacts without numbers skip the
				// per-contact phone query.
				int phoneCount = cursor
						.getInt(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// 获得联系人的电话号码
				if (phoneCount > 0) {
					// 获得联系人的电话号码的cursor;
					Cursor phones = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
							null, null);
					if (phones.moveToFirst()) {
						//遍历所有的电话号码
						do {
							String phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Normalization strips "+86", commas, dashes and spaces. For example,
							// "+86 123-45" becomes "12345".
							if (phoneNumber.contains("+86"))
								phoneNumber = phoneNumber.replace("+86", "");
							if (phoneNumber.contains(","))
								phoneNumber = phoneNumber.replace(",", "");

							// A contact with two numbers yields two rows with the same name.
							HashMap<String, Object> map = new HashMap<String, Object>();

							// 拼装键值对
							map.put("name", displayName);//姓名
							map.put("phoneNumber", phoneNumber.replace("-", "").replace(" ", "").trim());//电话号码
							map.put("uid","null");//uid

							contacts.add(map);

						} while (phones.moveToNext());
					}
					// The phone cursor is closed after each contact, before the outer loop moves
					// on.
					phones.close();
				}

			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		return contacts;

	}

}
