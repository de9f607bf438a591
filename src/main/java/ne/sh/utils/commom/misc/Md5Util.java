/*
 * Computes MD5 digests of strings and renders them as 32-character lowercase hex, either alone or
 * salted with a second hashing round. byteToString and byteToArrayString do the hex conversion for
 * three of the methods, while md5Hex does its own. Failures are printed and become an empty
 * string, a null array or "error", depending on the method.
 */
package ne.sh.utils.commom.misc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Md5Util {
	private static final String[] strDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
			"e", "f" };

	// 返回形式为数字跟字符串
	private static String byteToArrayString(byte bByte) {
		// Bytes are signed, so adding 256 maps -1 to 255, giving digits 15 and 15, i.e. "ff". A
		// value of 10 gives "0a", so each byte yields exactly two characters.
		int iRet = bByte;
		if (iRet < 0) {
			iRet += 256;
		}
		int iD1 = iRet / 16;
		int iD2 = iRet % 16;
		StringBuilder strTemp = new StringBuilder();
		strTemp.append(strDigits[iD1]).append(strDigits[iD2]);
		return strTemp.toString();
	}

	// 转换字节数组为16进制字串
	private static String byteToString(byte[] bByte) {
		StringBuilder sBuffer = new StringBuilder();
		for (int i = 0; i < bByte.length; i++) {
			sBuffer.append(byteToArrayString(bByte[i]));
		}
		return sBuffer.toString();
	}

	/**
	 * md5加密.
	 */
	public static String md5(String str) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the same text can hash differently
			// under other defaults.
			result = byteToString(messageDigest.digest(str.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;

	}

	/**
	 * 随机生成字符串,MD5两次加密.
	 */
	public static String[] md5WithRandomSalt(String str) {
		String[] strs = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// The salt is the first six characters of a random UUID.
			String randomStr = UUID.randomUUID().toString().substring(0, 6);
			// Computes hex(MD5(hex(MD5(str)) + salt)). Index 0 holds that hash and index 1 the
			// salt, which a caller needs to recompute it.
			strs = new String[] { byteToString(messageDigest
					.digest((byteToString(messageDigest.digest(str.getBytes())) + randomStr).getBytes())), randomStr };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strs;
	}

	/**
	 * 根据固定的字符串,MD5两次加密.
	 */
	public static String md5WithSalt(String str, String salt) {
		String newStr = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// The inner hash encodes str as GBK, while the outer one uses the default charset.
			newStr = byteToString(messageDigest.digest((byteToString(messageDigest.digest(str.getBytes("gbk"))) + salt)
					.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return newStr;
	}

	/**
	 * MD5加密，返回十六进制字符串
	 */
	public static String md5Hex(String input) {
		String newStr = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer("");
			// 字节数组转换为 十六进制 数 
			for (int i = 0; i < messageDigest.length; i++) {

				int num = messageDigest[i];
				if (num < 0) {
					num += 256;
				}
				// Pads values below 16 with a leading zero, since toHexString omits it; e.g. 5
				// gives "05".
				if (num < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(num));
			}
			newStr = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Only a missing algorithm gives "error"; a null input throws NullPointerException out
			// of the method.
			return "error";
		}
		return newStr;
	}
}
