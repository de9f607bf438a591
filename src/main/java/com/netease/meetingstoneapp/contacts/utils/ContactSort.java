/*
 * Orders contacts by the uppercase pinyin form of their names, compared as plain strings, so a
 * list sorted with it runs in pinyin order.
 */
package com.netease.meetingstoneapp.contacts.utils;

import com.netease.meetingstoneapp.contacts.util.PinyinUtils;
import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.util.Comparator;

public class ContactSort implements Comparator<Contact> {

    @Override
    public int compare(Contact lhs, Contact rhs) {
        String azl = PinyinUtils.toUpperPinyin(lhs.getName());
        String azr = PinyinUtils.toUpperPinyin(rhs.getName());
        // Names compare by their full pinyin string. Equal pinyin yields 0.
        return azl.compareTo(azr);
    }

}
