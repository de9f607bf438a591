/*
 * Comparator for Realms objects that hands off to a typed method; the raw compare casts both
 * arguments, so a non-Realms element raises ClassCastException.
 */
package com.netease.meetingstoneapp.contacts.util;

import com.netease.meetingstoneapp.contacts.bean.Realms;

import java.util.Comparator;

/**
 * Orders by the uppercase pinyin of each name; equal keys return 0.
 */
public class RealmComparator implements Comparator
{

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareRealms((Realms) lhs, (Realms) rhs);
	}

	public int compareRealms(Realms lhs, Realms rhs)
	{
		// The String compareTo result is reduced to its sign: "AN" against "BAI" is negative and
		// comes back as -1.
		int order = PinyinUtils.toUpperPinyin(lhs.getName()).compareTo(PinyinUtils.toUpperPinyin(rhs.getName()));
		if (order > 0)
			return 1;
		else if (order < 0)
			return -1;
		else
			return 0;
	}

}
