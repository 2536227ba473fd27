package com.iflytek.yd.util.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES in ECB mode with PKCS5 padding, keyed by the first 8 bytes of key.
 */
public class DESEncrypter {
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * Returns null if data is null or the key is shorter than 8 bytes.
	 */
	public static byte[] desEncrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	/**
	 * Returns null if data is null, the key is shorter than 8 bytes or data is not a DES
	 * ciphertext of this key.
	 */
	public static byte[] desDecrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
