package com.netease.meetingstoneapp.contacts.utils;

import com.netease.meetingstoneapp.contacts.util.PinyinUtils;
import com.netease.meetingstoneapp.contacts.bean.Realms;

import java.util.Comparator;

/**
 * 区服列表，按a-b排序
 */
public class ChineseSort implements Comparator<Realms>{

    @Override
    public int compare(Realms lhs, Realms rhs) {
        String az1 = PinyinUtils.toUpperPinyin(lhs.getName());
        String az2 = PinyinUtils.toUpperPinyin(rhs.getName());
        // Names compare by their full pinyin string. Equal pinyin yields 0.
        return az1.compareTo(az2);
    }

}
