/*
 * Serializable holder pairing a contact with an integer amount through plain getters and setters;
 * nothing is checked, so the contact stays null and the amount zero until set.
 */
package com.netease.meetingstoneapp.userinfo.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.io.Serializable;

public class PkAmount implements Serializable {
    private Contact mContact;
    private int mAmount;

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }
}
