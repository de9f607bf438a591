/*
 * Receives the outcome of a following-list load: the parsed contacts, or a failure signal.
 */
package com.netease.meetingstoneapp.contacts.follow;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.util.ArrayList;

public interface FollowingCallback {

    void onLoaded(ArrayList<Contact> contacts);

    void onFailure();

}
