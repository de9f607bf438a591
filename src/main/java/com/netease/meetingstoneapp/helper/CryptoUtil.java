/*
 * Helpers for request signing and DES string encryption. A DES key derived from the MD5 of
 * AppKey.d() backs encryptDes and decryptDes. decryptDes in turn recovers the inputs used by
 * decryptParam and buildSignedQuery. Exceptions are swallowed, so callers get an empty string or
 * their unchanged input instead of an error.
 */
package com.netease.meetingstoneapp.helper;

import android.util.Base64;

import com.example.appkey.AppKey;

import com.netease.meetingstoneapp.CurrentSession;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import ne.sh.utils.commom.misc.CipherUtil;
import ne.sh.utils.commom.misc.Md5Util;

/**
 * 密码帮助
 */
public class CryptoUtil {
    /**
     * 签名参数解密
     */
    public static String decryptParam(String param_) {
        String data_ = "";
        try {
            // Decrypts param_ with CipherUtil, using a key built from the DES-decrypted
            // AppKey.b(). Any exception leaves the result as "".
            byte[] decData_ = CipherUtil.decrypt(param_, CipherUtil.toKey(decryptDes(AppKey.b())));
            // Bytes become text with the platform default charset.
            data_ = new String(decData_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data_;
    }

    public static String buildSignedQuery(boolean isFirst) {
        // Signs with the current session's id.
        return buildSignedQuery(isFirst, CurrentSession.UserSession.getSessionid());
    }

    public static String buildSignedQuery(boolean isFirst, String sessionId) {
        StringBuilder signedQuery = new StringBuilder();
        // isFirst picks "?" when these are the URL's first query parameters and "&" when appending
        // to existing ones.
        if (isFirst) {
            signedQuery.append("?");
        } else {
            signedQuery.append("&");
        }
        String stamp = String.valueOf(System.currentTimeMillis());
        // The signature is the MD5 of session id, millisecond timestamp and DES-decrypted
        // AppKey.c(), joined in that order. For example, isFirst false, session "abc" and time
        // 1000 give "&sessionid=abc&t=1000&sign=" followed by that digest.
        String signed = Md5Util.md5(sessionId + stamp + decryptDes(AppKey.c()));
        signedQuery.append("sessionid=").append(sessionId).append("&t=").append(stamp)
                .append("&sign=").append(signed);
        return signedQuery.toString();
    }

    /**
     * des加密
     */
    public static String encryptDes(String encryptString) {
        try {
            // DESKeySpec takes only the first 8 bytes of the MD5 string as key material.
            DESKeySpec keySpec = new DESKeySpec(Md5Util.md5(AppKey.d()).getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output and ends it with a newline.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
        }
        // On any failure the plaintext is returned unchanged.
        return encryptString;
    }

    public static String decryptDes(String decryptString) {
        try {
            DESKeySpec keySpec = new DESKeySpec(Md5Util.md5(AppKey.d()).getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            byte[] byteMi = Base64.decode(decryptString, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedData = cipher.doFinal(byteMi);
            // Decrypted bytes become text with the platform default charset.
            return new String(decryptedData);
        } catch (Exception e) {
        }
        // On any failure, including input that is not valid Base64, the input is returned as
        // given.
        return decryptString;
    }

    /**
     * 字符串转字符数组写法
     */
    public static String toJsArray(String origin) {
        // Builds a brace-wrapped, comma-separated list of single-quoted characters: "ab" becomes
        // "{'a','b'};" and "" becomes "{};".
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        int len = origin.length();
        char ch;
        for (int i = 0; i < len; i++) {
            ch = origin.charAt(i);
            builder.append("'" + ch + "'");
            if (i != len - 1) {
                builder.append(",");
            }
        }
        builder.append("};");
        return builder.toString();
    }
}
