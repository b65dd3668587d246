package com.longtailvideo.jwplayer.utils.license;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts licence keys: AES with a 128-bit key taken from the SHA-256 digest of the secret. A
 * key made with another secret fails to decrypt and throws.
 */
class LicenseCipher {

	private LicenseCipher() {
	}

	static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
		return cipher.doFinal(data);
	}
}
