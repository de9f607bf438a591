/*
 * Comparator for Contact objects that hands off to a typed method; the raw compare casts both
 * arguments, so a non-Contact element raises ClassCastException.
 */
package com.netease.meetingstoneapp.contacts.util;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.util.Comparator;

/**
 * Orders by the uppercase pinyin of each name; equal keys return 0.
 */
public class ContactComparator implements Comparator
{

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareContacts((Contact) lhs, (Contact) rhs);
	}

	public int compareContacts(Contact lhs, Contact rhs)
	{
		// Plain String compareTo on the converted keys, so order follows character codes; for
		// example "LI" against "WANG" is negative and comes back as -1.
		int result = PinyinUtils.toUpperPinyin(lhs.getName()).compareTo(PinyinUtils.toUpperPinyin(rhs.getName()));
		if (result > 0)
			return 1;
		else if (result == 0)
			return 0;
		else
			return -1;
	}

}
