/*
 * Receives the result of loading the followed list: a parsed list on success, or a bare failure
 * signal.
 */
package com.netease.meetingstoneapp.contacts.loader;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.util.ArrayList;

/**
 * 关注列表加载结果回调
 */

public interface ContactsCallback {
    void onSuccess(ArrayList<Contact> list);
    void onFailure();
}
