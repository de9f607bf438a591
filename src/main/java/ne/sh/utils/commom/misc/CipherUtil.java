package ne.sh.utils.commom.misc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over Base64 text: the server sends encrypted answers as Base64.
 */
public class CipherUtil {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** The AES key made of the key text's UTF-8 bytes (16, 24 or 32 of them). */
	public static Key toKey(String key) {
		return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
	}

	/** Decrypts Base64 text; the plain bytes. */
	public static byte[] decrypt(String data, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
	}

	/** Encrypts the bytes; the cipher bytes (the sender sends them as Base64). */
	public static byte[] encrypt(byte[] data, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
