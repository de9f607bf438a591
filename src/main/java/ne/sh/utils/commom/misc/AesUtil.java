/*
 * Encrypts and decrypts data with AES in ECB mode with PKCS5 padding, deriving the key from a
 * string. encrypt and decrypt work on raw bytes, and both build their key through toKey.
 * encryptString encodes UTF-8 text and hex-encodes the ciphertext with toHex; decryptString
 * reverses that through fromHex and decrypt. Failures are printed and come back as a null result
 * rather than being thrown.
 */
package ne.sh.utils.commom.misc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <br>
 * 功能描述: 加密解密AES<br>
 */
public class AesUtil {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    
    /**
     * Builds a 32-character key. A null key becomes empty, shorter text is right-padded with '0',
     * and longer text is cut to 32 characters. For example, "abc" becomes "abc" followed by 29
     * zeros, which gives a 256-bit AES key.
     */
    private static SecretKeySpec toKey(String key) {
        if (null == key) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(32);
        sb.append(key);
        while (sb.length() < 32) {
            // padding with '0'
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] raw = null;
        try {
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Multibyte characters encode to more than 32 UTF-8 bytes, so the array is trimmed again.
        // For example, 32 Chinese characters encode to 96 bytes, and only the first 32 are kept.
        if (raw != null && raw.length > 32) {
            raw = Arrays.copyOf(raw, 32);
        }
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        return skeySpec;
    }

    /**
     * Returns the ciphertext, or null if key setup or encryption throws. With PKCS5 padding the
     * output is the input length rounded up to the next multiple of 16, so 5 bytes give 16 and 16
     * bytes give 32.
     */
    public static byte[] encrypt(byte[] content, String key) {
        byte[] rtnValue = null;
        try {
            SecretKeySpec skeySpec = toKey(key);
            System.out.println(skeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            rtnValue = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnValue;
    }
    
    /**
     * 传入的content为UTF-8字符串，输出HEX字符串
     */
    public static String encryptString(String content, String key) {
        byte[] contentbyte = null;
        try {
            contentbyte = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encrypted = encrypt(contentbyte, key);
        // A failed encryption yields null rather than an empty hex string.
        return null == encrypted ? null : toHex(encrypted);
    }

    /**
     * Uses the same key derivation as encrypt. Ciphertext whose length is not a multiple of 16, or
     * whose padding does not check out after decryption, makes doFinal throw, and null is
     * returned.
     */
    public static byte[] decrypt(byte[] encrypted, String key) {
        byte[] rtnValue = null;
        try {
            SecretKeySpec skeySpec = toKey(key);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            rtnValue = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnValue;
    }
    
    /**
     * 传入的content为HEX字符串，输出UTF-8字符串
     */
    public static String decryptString(String encrypted, String key) {
        String rtnValue = null;
        byte[] encryptedbyte = null;
        try {
            // Hex text with a non-hex digit throws NumberFormatException here; it is caught and
            // leaves encryptedbyte null before decrypt is called.
            encryptedbyte = fromHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] contentbyte = decrypt(encryptedbyte, key);
        if (null != contentbyte) {
            try {
                rtnValue = new String(contentbyte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return rtnValue;
    }

    /**
     * 二进制byte转大写HEX字符串
     */
    public static String toHex(byte bin []) {  
        // Each byte is masked to 0..255 and written as two hex digits, with a leading zero below
        // 16. So byte -1 becomes "FF" and 10 becomes "0A".
        StringBuffer buffer = new StringBuffer(bin.length * 2);
        int i = 0;
        String tmp = "0";
        while (i < bin.length) {
            tmp = Integer.toHexString(bin[i] & 0XFF);
            if(tmp.length() == 1){
                buffer.append("0");
            }
            buffer.append(tmp);
            i++;
        }  
        return buffer.toString().toUpperCase();
    }

    /**
     * HEX字符串转为byte
     */
    private static byte[] fromHex(String src) {
        // Null or one-character input gives an empty array. Otherwise digits are read in pairs,
        // and the length is halved with integer division, so "abc" yields the single byte 0xAB and
        // the last character is ignored.
        byte[] ret = null;
        if(src == null || src.length() < 2){
            ret = new byte[0];
        }else{
            src = src.toLowerCase();
            ret = new byte[src.length()/2];
            for(int i = 0; i < ret.length; i++){
                int l = Integer.parseInt(src.substring(i*2, i*2+2), 16) & 0XFF;
                ret[i] = (byte) l;
            }
        }
        return ret;
    }
    
}
