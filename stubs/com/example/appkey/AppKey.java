package com.example.appkey;

import com.netease.meetingstoneapp.helper.CryptoUtil;

import java.security.SecureRandom;

/**
 * Stand-in for the outside key holder com.example.appkey.AppKey that CryptoUtil reads. It holds no
 * fixed secret: each run makes random keys. d() is the passphrase of CryptoUtil's DES; b() (the AES
 * key of CipherUtil, 16 characters) and c() (the salt of the signed query) come DES-encrypted with
 * CryptoUtil.encryptDes, as CryptoUtil decrypts them.
 */
public class AppKey {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PASSPHRASE = random(24);
    private static final String CIPHER_KEY = random(16);
    private static final String SIGN_SALT = random(24);

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The AES key of the server's encrypted answers, DES-encrypted. */
    public static String b() {
        return CryptoUtil.encryptDes(CIPHER_KEY);
    }

    /** The salt of the signed query, DES-encrypted. */
    public static String c() {
        return CryptoUtil.encryptDes(SIGN_SALT);
    }

    /** The passphrase of the DES key (used as it is). */
    public static String d() {
        return PASSPHRASE;
    }
}
